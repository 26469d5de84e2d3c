package com.zenrelix.daap.capture.model.config;

import lombok.Data;

@Data
public class CaptureRestartStrategiesModel {
    private String enabledMark;
    /**
     * Restart attempts and the delay between them in seconds.
     */
    private int attempts;
    private long delay;
}
