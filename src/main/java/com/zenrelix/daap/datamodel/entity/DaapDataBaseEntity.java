/*
 * Maps one row of DAAP_DATA_DATABASE, a database and schema reached through a connector, to a
 * MyBatis-Plus entity, with Lombok @Data generating getters, setters, equals, hashCode and
 * toString. The mapper reads and writes each field through the column name given in its
 * annotation.
 */
package com.zenrelix.daap.datamodel.entity;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.util.Date;

/**
 * 数据库实体类
 */
@Data
@TableName("DAAP_DATA_DATABASE")
public class DaapDataBaseEntity {

    @TableId("ID")
    private String id;

    @TableField("CONNECTOR_ID")
    private String connectorId;

    @TableField("DB_NAME")
    private String dbName;

    @TableField("SCHEMA_NAME")
    private String schemaName;

    @TableField("SORT_CODE")
    private Long sortCode;

    @TableField("COMMENT")
    private String comment;

    @TableField("ENABLED_MARK")
    private Integer enabledMark;

    /**
     * The four audit fields declare no fill strategy, unlike those in DaapDataTableEntity, so an
     * insert or update stores only the values the caller has set on them.
     */
    @TableField("CREATOR_USER_ID")
    private String creatorUserId;

    @TableField("CREATOR_TIME")
    private Date creatorTime;

    @TableField("LAST_MODIFY_USER_ID")
    private String lastModifyUserId;

    @TableField("LAST_MODIFY_TIME")
    private Date lastModifyTime;

    public DaapDataBaseEntity() {
    }

    /**
     * Leaves sortCode, comment, enabledMark and the audit fields null.
     */
    public DaapDataBaseEntity(String id, String connectorId, String dbName, String schemaName) {
        this.id = id;
        this.connectorId = connectorId;
        this.dbName = dbName;
        this.schemaName = schemaName;
    }

    /**
     * Still leaves sortCode and the audit fields null.
     */
    public DaapDataBaseEntity(String id, String connectorId, String dbName, String schemaName, String comment, Integer enabledMark) {
        this.id = id;
        this.connectorId = connectorId;
        this.dbName = dbName;
        this.schemaName = schemaName;
        this.comment = comment;
        this.enabledMark = enabledMark;
    }
}
