package com.zenrelix.common.config;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Folders named in the settings.
 */
@Component
public class ConfigValueUtil {

    /**
     * The platform's file-storage root (attachments).
     */
    @Value("${daap.config.path}")
    private String path;

    /**
     * The default folder for database backups.
     */
    @Value("${daap.config.data-backup-file-path}")
    private String dataBackupFilePath;

    public String getPath() {
        return path;
    }

    public String getDataBackupFilePath() {
        return dataBackupFilePath;
    }
}
