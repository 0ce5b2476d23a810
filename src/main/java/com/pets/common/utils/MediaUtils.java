package com.pets.common.utils;

public class MediaUtils {

    /**
     * The extension of a path or URL with its dot (".jpg"), or "" when it has none.
     */
    public static String getUrlEndType(String path) {
        // The query is cut first, and a dot before the last slash is not an extension: "a.b/c"
        // gives "".
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        int dot = path.lastIndexOf('.');
        return dot < 0 || dot < path.lastIndexOf('/') ? "" : path.substring(dot);
    }
}
