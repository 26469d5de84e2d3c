package com.zenrelix.daap.model.daapdatasource;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

import java.util.Date;

/**
 * 数据源信息
 *
 */
@Data
public class DaapDataSourceInfoVO {
    /**
     * id
     */
    @JsonProperty("id")
    private String id;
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
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss",timezone = "GMT+8")
    @JsonProperty("creatorTime")
    private Date creatorTime;

    /**
     * 修改人
     */
    @JsonProperty("lastModifyUserId")
    private String lastModifyUserId;

    /**
     * 修改时间
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss",timezone = "GMT+8")
    @JsonProperty("lastModifyTime")
    private Date lastModifyTime;

}
