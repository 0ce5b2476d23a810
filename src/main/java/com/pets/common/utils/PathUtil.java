/*
 * Gives one shared instance whose getImagePath returns the "image" folder inside the app's private
 * files directory, calling mkdirs on every call so the folder exists.
 */
package com.pets.common.utils;

import com.blankj.utilcode.util.Utils;

import java.io.File;

public class PathUtil {

    private static final PathUtil instance = new PathUtil();

    public static PathUtil getInstance() {
        return instance;
    }

    /**
     * The folder for saved images, made when missing.
     */
    public File getImagePath() {
        File dir = new File(Utils.getApp().getFilesDir(), "image");
        dir.mkdirs();
        return dir;
    }
}
