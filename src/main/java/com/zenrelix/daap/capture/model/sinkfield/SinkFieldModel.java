/*
 * Describes one sink table field: its name, the source field it maps from, and its type, length,
 * comment, key, nullability and default, all held as strings.
 */
package com.zenrelix.daap.capture.model.sinkfield;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

@Data
public class SinkFieldModel {

    @JsonProperty("fieldName")
    private String fieldName;

    /**
     * Links this sink field to its source column; unlike the update form, this model has no id,
     * table id or enabled mark.
     */
    @JsonProperty("sourceFieldName")
    private String sourceFieldName;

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
}
