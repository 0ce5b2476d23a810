package com.mitara.pro_constellation.chat_im.common;

import java.util.Collection;

public class ImCommonUtil {
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
