package com.pelronor.sipay.opensdk.net.toolbox;

import java.io.File;

/** The queue's cache directory (nothing is cached in it). */
public class DiskCache {
    private final File rootDirectory;

    public DiskCache(File rootDirectory) {
        this.rootDirectory = rootDirectory;
    }
}
