package com.zenrelix.files.utils;

import net.lingala.zip4j.ZipFile;

/**
 * Zip archives (zip4j).
 */
public class ZipUtils {

    /**
     * Extracts the archive into the folder, recreating its directories; the password opens an
     * encrypted archive.
     */
    public static void unZip(String zip, String folder, String password) throws Exception {
        try (ZipFile zipFile = new ZipFile(zip, password.toCharArray())) {
            zipFile.extractAll(folder);
        }
    }
}
