package com.zenrelix.daap.datamodel.model.daapdatadatabase;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

/**
 * 逻辑数据库
 *
 */
@Data
public class DaapDataDatabaseCrForm {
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
     * 数据连接器
     */
    @JsonProperty("connectorId")
    private String connectorId;
}
