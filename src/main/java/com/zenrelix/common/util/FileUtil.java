package com.zenrelix.common.util;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;

import java.io.File;

/**
 * Folders zipped and removed.
 */
public class FileUtil {

    /**
     * Zips the folder; with keepRoot the entries start with the folder's own name, else with its
     * content.
     */
    public static void toZip(String zip, boolean keepRoot, String folder) throws Exception {
        ZipParameters parameters = new ZipParameters();
        parameters.setIncludeRootFolder(keepRoot);
        try (ZipFile zipFile = new ZipFile(zip)) {
            zipFile.addFolder(new File(folder), parameters);
        }
    }

    /**
     * Removes the file or the folder with all it holds.
     */
    public static void deleteFileAll(File file) {
        cn.hutool.core.io.FileUtil.del(file);
    }
}
