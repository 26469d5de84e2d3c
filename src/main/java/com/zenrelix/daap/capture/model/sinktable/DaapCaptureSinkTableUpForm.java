/*
 * Holds a sink table's id together with the six fields of the create form, all as strings bound by
 * Jackson.
 */
package com.zenrelix.daap.capture.model.sinktable;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

@Data
public class DaapCaptureSinkTableUpForm {
    /**
     * This field has no annotation, but by default it is still bound to the JSON key id through
     * Lombok's getId and setId.
     */
    private String id;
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
