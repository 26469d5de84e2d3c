package com.zenrelix.daap.datamodel.model.daapdatadatabase;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

import java.util.Date;

/**
 * 数据库管理列表视图对象
 *
 */
@Data
public class DaapDataDatabaseListVO {

    /**
     * 主键id
     */
    private String id;

    /**
     * 数据库名称
     */
    @JsonProperty("dbName")
    private String dbName;

    /**
     * Schema名称
     */
    @JsonProperty("schemaName")
    private String schemaName;

    /**
     * 排序码
     */
    @JsonProperty("sortCode")
    private Integer sortCode;

    /**
     * 有效标志
     */
    @JsonProperty("enabledMark")
    private String enabledMark;

    /**
     * 备注
     */
    @JsonProperty("comment")
    private String comment;

    /**
     * 创建人
     */
    @JsonProperty("creatorUserId")
    private String creatorUserId;

    /**
     * 创建时间
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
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
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    @JsonProperty("lastModifyTime")
    private Date lastModifyTime;
}
