/*
 * Describes a sink endpoint as a Lombok bean whose string fields Jackson binds to JSON keys.
 */
package com.zenrelix.daap.capture.model.sink;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

@Data
public class SinkModel {
    /**
     * Each JSON key is fixed by its annotation, so renaming a Java field leaves the key unchanged.
     */
    @JsonProperty("id")
    private String id;
    @JsonProperty("configId")
    private String configId;
    @JsonProperty("connectorId")
    private String connectorId;
    @JsonProperty("dbName")
    private String dbName;
    @JsonProperty("schemaName")
    private String schemaName;
    /**
     * These three settings are free strings; no allowed values are checked here.
     */
    @JsonProperty("deleteRule")
    private String deleteRule;
    @JsonProperty("markTimestamp")
    private String markTimestamp;
    @JsonProperty("structureChange")
    private String structureChange;
}
