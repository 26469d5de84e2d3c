/*
 * Holds checkpoint settings: an enabled mark, an interval, a timeout and a directory.
 */
package com.zenrelix.daap.capture.model.config;

import lombok.Data;

@Data
public class CaptureCheckpointModel {
    private String enabledMark;
    /**
     * Interval and timeout are primitive longs, so unset values read as zero.
     */
    private long checkpointingInterval;
    private long checkpointingTimeout;
    private String checkpointDirectory;
}
