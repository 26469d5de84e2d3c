/*
 * Holds an enabled mark and a rows-per-second rate, with Lombok-generated accessors.
 */
package com.zenrelix.daap.capture.model.config;

import lombok.Data;

@Data
public class CaptureAnalogDataModel {
    private String enabledMark;
    /**
     * As a primitive int, an unset rate reads as zero, not null.
     */
    private int rowsPerSecond;
}
