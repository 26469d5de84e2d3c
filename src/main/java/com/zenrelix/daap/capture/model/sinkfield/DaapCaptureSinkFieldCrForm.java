/*
 * Holds one sink field's attributes as a Jackson-bound Lombok bean with no id. Every value,
 * including the key, null and length flags, is a plain String, so nothing here is parsed or
 * checked.
 */
package com.zenrelix.daap.capture.model.sinkfield;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

@Data
public class DaapCaptureSinkFieldCrForm {
    @JsonProperty("captureSinkTableId")
    private String captureSinkTableId;
    @JsonProperty("fieldName")
    private String fieldName;
    @JsonProperty("dataType")
    private String dataType;
    @JsonProperty("dataLength")
    private String dataLength;
    @JsonProperty("fieldComment")
    private String fieldComment;
    @JsonProperty("primaryKey")
    private String primaryKey;
    @JsonProperty("allowNull")
    private String allowNull;
    @JsonProperty("defaultValue")
    private String defaultValue;
    @JsonProperty("enabledMark")
    private String enabledMark;
    /**
     * Jackson needs this no-argument constructor to create the object before filling it through
     * the Lombok setters.
     */
    public DaapCaptureSinkFieldCrForm() {
    }

}
