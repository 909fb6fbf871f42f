/*
 * Gives access to the image selector library's FileUtil, and before an upload swaps any file
 * larger than one megabyte for the path of a compressed copy.
 */
package com.jaltazo.activity.utils;

import java.io.File;

/**
 * 文件工具：媒体库更新使用图片选择器的 FileUtil，上传前压缩过大的图片
 */
public class FileUtil {

    /**
     * 1024 * 1024 = 1,048,576 bytes; a file of exactly this size keeps its own path.
     */
    private static final long MAX_UPLOAD_SIZE = 1024 * 1024;

    public static com.yancy.imageselector.utils.FileUtil getInstance() {
        return com.yancy.imageselector.utils.FileUtil.getInstance();
    }

    /**
     * 文件过大时返回以 _tempcst_.jpg 结尾的压缩副本，否则返回原路径
     */
    public static String checkFileTooLarge(String path) {
        // File.length is 0 for a missing file, so such a path is returned unchanged.
        if (new File(path).length() <= MAX_UPLOAD_SIZE) {
            return path;
        }
        return BitmapUtils.compressTo(path, path + "_tempcst_.jpg");
    }
}
