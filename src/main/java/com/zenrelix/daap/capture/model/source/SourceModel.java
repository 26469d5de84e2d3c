/*
 * Carries a capture source's settings: the connector it reads through, the config it belongs to,
 * how it reads and syncs data, a description and an enabled mark, every value held as a String.
 */
package com.zenrelix.daap.capture.model.source;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

/**
 * Each JsonProperty name matches its field name, so Jackson reads and writes JSON keys exactly as
 * the fields are named.
 */
@Data
public class SourceModel {
    /** 主键 */
    @JsonProperty("id")
    private String id;
    /** 采集对象连接id */
    @JsonProperty("connectorId")
    private String connectorId;
    /** 配置关联id */
    @JsonProperty("configId")
    private String configId;
    /** 读取方式 */
    @JsonProperty("readMethod")
    private String readMethod;
    /** 数据同步方式 */
    @JsonProperty("syncType")
    private String syncType;
    /** 描述 */
    @JsonProperty("description")
    private String description;
    /** 状态 */
    @JsonProperty("enabledMark")
    private String enabledMark;
}
