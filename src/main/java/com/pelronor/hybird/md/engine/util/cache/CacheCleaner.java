package com.pelronor.hybird.md.engine.util.cache;

import java.io.File;

/**
 * Empties cache directories.
 */
public class CacheCleaner {

    /**
     * Deletes everything inside dir (dir itself stays); true when all of it went.
     */
    public static boolean clear(String dir) {
        return deleteContents(new File(dir));
    }

    private static boolean deleteContents(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return false;
        }
        boolean deleted = true;
        for (File file : files) {
            if (file.isDirectory()) {
                deleted &= deleteContents(file);
            }
            deleted &= file.delete();
        }
        return deleted;
    }
}
