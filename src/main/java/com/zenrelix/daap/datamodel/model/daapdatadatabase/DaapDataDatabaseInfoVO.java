package com.zenrelix.daap.datamodel.model.daapdatadatabase;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

import java.util.Date;

/**
 * 逻辑数据库
 *
 */
@Data
public class DaapDataDatabaseInfoVO {
    /**
     * 主键
     */
    @JsonProperty("id")
    private String id;
    /**
     * 物理数据库
     */
    @JsonProperty("dbName")
    private String dbName;
    /**
     * 数据库模式
     */
    @JsonProperty("schemaName")
    private String schemaName;
    /**
     * 排序
     */
    @JsonProperty("sortCode")
    private Integer sortCode;
    /**
     * 有效标志
     */
    @JsonProperty("enabledMark")
    private String enabledMark;
    /**
     * 描述
     */
    @JsonProperty("comment")
    private String comment;
    /**
     * 创建用户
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
     * 修改用户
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
