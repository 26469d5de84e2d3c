/*
 * Maps one row of DAAP_DATA_FIELD through MyBatis-Plus: a column definition tied to its table by
 * TABLE_ID, with type, length, key and nullability flags, default value, sort order and enabled
 * flag. The four audit columns are marked for automatic fill: the creator ones on insert, the
 * last-modify ones on insert and update. MyBatis-Plus sets them through its registered fill
 * handler, so callers need not set them.
 */
package com.zenrelix.daap.datamodel.entity;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.Date;

/**
 * 字段信息实体类
 */
@Data
@NoArgsConstructor
@TableName("DAAP_DATA_FIELD")
public class DaapDataFieldEntity {

    @TableId("ID")
    private String id;

    @TableField("TABLE_ID")
    private String tableId;

    @TableField("FIELD_NAME")
    private String fieldName;

    @TableField("DATA_TYPE")
    private String dataType;

    @TableField("DATA_LENGTH")
    private String dataLength;

    @TableField("FIELD_COMMENT")
    private String fieldComment;

    @TableField("PRIMARY_KEY")
    private Integer primaryKey;

    @TableField("ALLOW_NULL")
    private Integer allowNull;

    @TableField("DEFAULT_VALUE")
    private String defaultValue;

    @TableField("SORT_CODE")
    private Integer sortCode;

    @TableField("ENABLED_MARK")
    private Integer enabledMark;

    @TableField("CREAT_FIELD_STATUS")
    private Integer creatFieldStatus;

    @TableField(value = "CREATOR_USER_ID", fill = FieldFill.INSERT)
    private String creatorUserId;

    @TableField(value = "CREATOR_TIME", fill = FieldFill.INSERT)
    private Date creatorTime;

    @TableField(value = "LAST_MODIFY_USER_ID", fill = FieldFill.INSERT_UPDATE)
    private String lastModifyUserId;

    @TableField(value = "LAST_MODIFY_TIME", fill = FieldFill.INSERT_UPDATE)
    private Date lastModifyTime;

    /**
     * Leaves creatFieldStatus and the audit fields null.
     */
    public DaapDataFieldEntity(String id, String tableId, String fieldName, String dataType, String dataLength, String fieldComment,
                               Integer primaryKey, Integer allowNull, String defaultValue, Integer sortCode, Integer enabledMark) {
        // Declaring this constructor removes Java's implicit no-argument one, so
        // @NoArgsConstructor is what keeps a no-argument constructor for the mapper and for
        // Jackson. When a row built here is inserted, the fill handler supplies the audit values,
        // while creatFieldStatus stays null unless set.
        this.id = id;
        this.tableId = tableId;
        this.fieldName = fieldName;
        this.dataType = dataType;
        this.dataLength = dataLength;
        this.fieldComment = fieldComment;
        this.primaryKey = primaryKey;
        this.allowNull = allowNull;
        this.defaultValue = defaultValue;
        this.sortCode = sortCode;
        this.enabledMark = enabledMark;
    }
}
