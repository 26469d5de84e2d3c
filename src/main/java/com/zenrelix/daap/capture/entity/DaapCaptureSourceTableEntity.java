/*
 * Maps one row of DAAP_CAPTURE_SOURCE_TABLE: a table tied to the config configId and located by
 * dbName, schemaName and tableName, with its comment and the JSON row conditions held in params.
 */
package com.zenrelix.daap.capture.entity;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

/**
 * Source表定义
 */
@Data
@TableName("DAAP_CAPTURE_SOURCE_TABLE")
public class DaapCaptureSourceTableEntity {
    @TableId("ID")
    private String id;
    @TableField("CONFIG_ID")
    private String configId;
    @TableField("DB_NAME")
    private String dbName;
    @TableField("SCHEMA_NAME")
    private String schemaName;
    @TableField("TABLE_NAME")
    private String tableName;
    @TableField("TABLE_COMMENT")
    private String tableComment;
    /**
     * JSON conditions [{"fieldName","fieldCondition","criteria"}] of the rows to read.
     */
    @TableField("PARAMS")
    private String params;
    @TableField("ENABLED_MARK")
    private Integer enabledMark;
}
