/*
 * Deletes a file or directory tree on a new thread, removing children before their parent.
 */
package com.zenvotia.common.utils;

import java.io.File;

public class FileUtils {

    /**
     * 在后台线程删除文件或目录
     */
    public static void asyncDelete(final String path) {
        new Thread(() -> delete(new File(path))).start();
    }

    private static void delete(File file) {
        // listFiles returns null for a plain file, which ends the recursion there; a directory
        // must be empty before File.delete can remove it.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
