/*
 * Carries a data source's connection settings, each field bound by Jackson to a JSON key of the
 * same name, with Lombok generating accessors, equals, hashCode and toString. Times and connection
 * parameters are plain strings, so no date pattern, time zone or structure is applied when they
 * are read or written.
 */
package com.zenrelix.daap.job.model.daapconnector;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

/**
*
* 数据源连接配置
*
*/
@Data
public class DaapConnectorCrForm {
    /**
    * 数据源名称
    */
    @JsonProperty("dataSourceName")
    private String dataSourceName;
    /**
    * 数据源类型
    */
    @JsonProperty("dataSourceType")
    private String dataSourceType;
    /**
    * 连接参数
    */
    @JsonProperty("dataSourceProperties")
    private String dataSourceProperties;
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
    * 创建人id
    */
    @JsonProperty("creatorUserId")
    private String creatorUserId;
    /**
    * 创建时间
    */
    @JsonProperty("creatorTime")
    private String creatorTime;
    /**
    * 修改人id
    */
    @JsonProperty("lastModifyUserId")
    private String lastModifyUserId;
    /**
    * 修改时间
    */
    @JsonProperty("lastModifyTime")
    private String lastModifyTime;
    /**
     * The read-only state is a String, so an absent JSON key leaves it null, unlike the int
     * sortCode, which falls back to zero.
     */
    @JsonProperty("readonlyState")
    private String readonlyState;
}
