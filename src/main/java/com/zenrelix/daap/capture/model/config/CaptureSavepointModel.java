/*
 * Holds a savepoint on/off mark, kept as a string, and the savepoint directory.
 */
package com.zenrelix.daap.capture.model.config;

import lombok.Data;

@Data
public class CaptureSavepointModel {
    private String enabledMark;
    private String savepointDirectory;
}
