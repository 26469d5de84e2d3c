/*
 * Maps one row of DAAP_CAPTURE_SINK_FIELD: a column belonging to the sink table tableId, with its
 * type, length, comment, default and a related name in sourceFieldName. Unlike DbTableFieldModel,
 * primaryKey and allowNull are stored as strings here, and sortCode gives the column order.
 */
package com.zenrelix.daap.capture.entity;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

/**
 * Sink表字段列表
 */
@Data
@TableName("DAAP_CAPTURE_SINK_FIELD")
public class DaapCaptureSinkFieldEntity {
    @TableId("ID")
    private String id;
    @TableField("TABLE_ID")
    private String tableId;
    @TableField("FIELD_NAME")
    private String fieldName;
    @TableField("SOURCE_FIELD_NAME")
    private String sourceFieldName;
    @TableField("DATA_TYPE")
    private String dataType;
    @TableField("DATA_LENGTH")
    private String dataLength;
    @TableField("FIELD_COMMENT")
    private String fieldComment;
    @TableField("PRIMARY_KEY")
    private String primaryKey;
    @TableField("ALLOW_NULL")
    private String allowNull;
    @TableField("DEFAULT_VALUE")
    private String defaultValue;
    @TableField("SORT_CODE")
    private Long sortCode;
    @TableField("ENABLED_MARK")
    private Integer enabledMark;
}
