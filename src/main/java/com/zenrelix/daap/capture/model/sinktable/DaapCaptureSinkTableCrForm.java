/*
 * Holds six string fields of a sink table for Jackson binding; unlike the info, list and update
 * classes, it has no id field.
 */
package com.zenrelix.daap.capture.model.sinktable;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

/**
 * Lombok generates getters, setters, equals, hashCode and toString from these fields.
 */
@Data
public class DaapCaptureSinkTableCrForm {
    @JsonProperty("captureSinkId")
    private String captureSinkId;
    @JsonProperty("sinkTableName")
    private String sinkTableName;
    @JsonProperty("sinkTableComment")
    private String sinkTableComment;
    @JsonProperty("mappingMethod")
    private String mappingMethod;
    @JsonProperty("createTableMethod")
    private String createTableMethod;
    @JsonProperty("enabledMark")
    private String enabledMark;
}
