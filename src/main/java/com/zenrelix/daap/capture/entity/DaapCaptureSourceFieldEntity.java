/*
 * Maps each DAAP_CAPTURE_SOURCE_FIELD row onto this entity, with Lombok @Data supplying getters,
 * setters, equals, hashCode and toString.
 */
package com.zenrelix.daap.capture.entity;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

/**
 * Source表字段列表
 */
@Data
@TableName("DAAP_CAPTURE_SOURCE_FIELD")
public class DaapCaptureSourceFieldEntity {

    @TableId("ID")
    private String id;

    @TableField("SOURCE_TABLE_ID")
    private String sourceTableId;

    @TableField("FIELD_NAME")
    private String fieldName;

    @TableField("DATA_TYPE")
    private String dataType;

    /**
     * DATA_LENGTH is kept as a String, so any numeric use needs parsing by the caller.
     */
    @TableField("DATA_LENGTH")
    private String dataLength;

    @TableField("FIELD_COMMENT")
    private String fieldComment;

    /**
     * PRIMARY_KEY and ALLOW_NULL are Strings, not booleans, and nothing here limits which values
     * they hold.
     */
    @TableField("PRIMARY_KEY")
    private String primaryKey;

    @TableField("ALLOW_NULL")
    private String allowNull;

    @TableField("DEFAULT_VALUE")
    private String defaultValue;

    /**
     * A boxed Long, so SORT_CODE is null when the column is NULL, and any sort on it must allow
     * for that.
     */
    @TableField("SORT_CODE")
    private Long sortCode;

    @TableField("ENABLED_MARK")
    private Integer enabledMark;

}
