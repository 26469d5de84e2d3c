/*
 * Maps one row of DAAP_DATA_TABLE to a MyBatis-Plus entity, with Lombok @Data generating its
 * accessors, equals, hashCode and toString. The audit columns carry fill strategies, so a
 * registered MyBatis-Plus MetaObjectHandler can supply creator values on insert and last-modifier
 * values on both insert and update.
 */
package com.zenrelix.daap.datamodel.entity;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.util.Date;

/**
 *  表信息实体类
 */
@Data
@TableName("DAAP_DATA_TABLE")
public class DaapDataTableEntity {

    @TableId("ID")
    private String id;

    @TableField("DATA_BASE_ID")
    private String dataBaseId;

    @TableField("TABLE_NAME")
    private String tableName;

    @TableField("TABLE_COMMENT")
    private String tableComment;

    /**
     * This sort code is an Integer, whereas DaapDataBaseEntity stores its sort code as a Long.
     */
    @TableField("SORT_CODE")
    private Integer sortCode;

    @TableField("ENABLED_MARK")
    private Integer enabledMark;

    @TableField("CREAT_TABLE_STATUS")
    private Integer creatTableStatus;

    /**
     * Creator fields are marked INSERT only, so an update never refills them, while the
     * last-modifier fields below are marked INSERT_UPDATE and can be refilled on every write.
     */
    @TableField(value = "CREATOR_USER_ID", fill = FieldFill.INSERT)
    private String creatorUserId;
    @TableField(value = "CREATOR_TIME", fill = FieldFill.INSERT)
    private Date creatorTime;
    @TableField(value = "LAST_MODIFY_USER_ID", fill = FieldFill.INSERT_UPDATE)
    private String lastModifyUserId;
    @TableField(value = "LAST_MODIFY_TIME", fill = FieldFill.INSERT_UPDATE)
    private Date lastModifyTime;

    public DaapDataTableEntity() {
    }

    /**
     * Does not set creatTableStatus, which stays null, like the audit fields, unless a setter or
     * the fill handler assigns it.
     */
    public DaapDataTableEntity(String id, String dataBaseId, String tableName, String tableComment, Integer sortCode, Integer enabledMark) {
        this.id = id;
        this.dataBaseId = dataBaseId;
        this.tableName = tableName;
        this.tableComment = tableComment;
        this.sortCode = sortCode;
        this.enabledMark = enabledMark;
    }
}
