/*
 * Holds one field's definition as bound from JSON, with Lombok's @Data generating getters,
 * setters, equals, hashCode and toString; each JSON key matches its Java field name.
 */
package com.zenrelix.daap.datamodel.model.daapdatatable;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

@Data
public class DaapDataFieldModel {
    @JsonProperty("fieldName")
    private String fieldName;
    @JsonProperty("dataType")
    private String dataType;
    @JsonProperty("dataLength")
    private String dataLength;

    /**
     * A boxed Integer, so an absent JSON key leaves it null rather than zero.
     */
    @JsonProperty("primaryKey")
    private Integer primaryKey;

    @JsonProperty("allowNull")
    private Integer allowNull;
    @JsonProperty("defaultValue")
    private String defaultValue;
    @JsonProperty("fieldComment")
    private String fieldComment;
    @JsonProperty("sortCode")
    private String sortCode;
    @JsonProperty("creatFieldStatus")
    private String creatFieldStatus;
}
