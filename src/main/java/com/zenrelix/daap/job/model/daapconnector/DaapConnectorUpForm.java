/*
 * Binds one data source form from JSON. Every field except id names its key through @JsonProperty.
 * The source properties travel as a single string, and both timestamps stay as text.
 */
package com.zenrelix.daap.job.model.daapconnector;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

@Data
public class DaapConnectorUpForm {
    /**
     * 表单id
     */
    private String id;

    /**
     * 数据源名称
     */
    @JsonProperty("dataSourceName")
    private String dataSourceName;

    /**
     * 数据源属性
     */
    @JsonProperty("dataSourceProperties")
    private String dataSourceProperties;

    /**
     * 数据源类型
     */
    @JsonProperty("dataSourceType")
    private String dataSourceType;

    /**
     * 排序码
     */
    @JsonProperty("sortCode")
    private int sortCode;

    /**
     * 有效标志
     */
    @JsonProperty("enabledMark")
    private String enabledMark;

    /**
     * 说明
     */
    @JsonProperty("description")
    private String description;

    /**
     * 创建用户
     */
    @JsonProperty("creatorUserId")
    private String creatorUserId;

    /**
     * 创建时间
     */
    @JsonProperty("creatorTime")
    private String creatorTime;

    /**
     * 修改用户
     */
    @JsonProperty("lastModifyUserId")
    private String lastModifyUserId;

    /**
     * 修改时间
     */
    @JsonProperty("lastModifyTime")
    private String lastModifyTime;

    /**
     * 只读状态
     */
    @JsonProperty("readonlyState")
    private String readonlyState;
}
