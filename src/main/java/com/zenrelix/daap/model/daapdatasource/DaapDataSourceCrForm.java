package com.zenrelix.daap.model.daapdatasource;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

/**
 * 数据源配置
 *
 */
@Data
public class DaapDataSourceCrForm {
    /**
     * 数据库名称
     */
    @JsonProperty("dataSourceName")
    private String dataSourceName;
    /**
     * 数据库类型
     */
    @JsonProperty("dataSourceType")
    private String dataSourceType;
    /**
     * 数据库信息配置
     */
    @JsonProperty("dataSourceProperties")
    private String dataSourceProperties;
    /**
     * 排序码
     */
    @JsonProperty("sortCode")
    private int sortCode;
    /**
     * is启用
     */
    @JsonProperty("enabledMark")
    private String enabledMark;
    /**
     * 描述
     */
    @JsonProperty("description")
    private String description;

    /**
     * 创建人
     */
    @JsonProperty("creatorUserId")
    private String creatorUserId;

    /**
     * 创建时间
     */
    @JsonProperty("creatorTime")
    private String creatorTime;

    /**
     * 修改人
     */
    @JsonProperty("lastModifyUserId")
    private String lastModifyUserId;

    /**
     * 修改时间
     */
    @JsonProperty("lastModifyTime")
    private String lastModifyTime;


}
