package com.classic.core.utils;

public class FileUtil {

    /** The file name of a path, after its last '/'; null for an empty path. */
    public static String getFileName(String filePath) {
        if (StringUtil.isEmpty(filePath)) {
            return null;
        }
        return filePath.substring(filePath.lastIndexOf('/') + 1);
    }
}
