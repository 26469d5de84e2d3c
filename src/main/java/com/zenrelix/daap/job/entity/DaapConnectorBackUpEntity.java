/*
 * Maps one row of the DAAP_CONNECTOR_BACKUP table to a MyBatis-Plus entity: each field is bound to
 * a named column, and Lombok @Data generates accessors, equals, hashCode and toString. Besides
 * file names, sizes and the path, it carries audit columns. The creator fields are marked for
 * MyBatis-Plus auto-fill on insert and the last-modify fields on insert and update, while the
 * backup and delete fields must be set by the caller.
 */
package com.zenrelix.daap.job.entity;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.util.Date;

/**
 * 备份列表
 *
 */
@Data
@TableName("DAAP_CONNECTOR_BACKUP")
public class DaapConnectorBackUpEntity {
    /**
     * Primary key, stored in column ID as a String. The file sizes below are also Strings.
     * sortCode, enabledMark and deleteMark are primitive ints, so they read 0 when unset and,
     * never being null, are written by MyBatis-Plus inserts and updates even when the caller did
     * not set them.
     */
    @TableId("ID")
    private String id;
    /**
     * 链接配置id
     */
    @TableField("CONNECTOR_ID")
    private String connectorId;
    /**
     * 备份数据库
     */
    @TableField("BACKUP_DB_NAME")
    private String backupDbName;
    /**
     * 文件名称
     */
    @TableField("FILE_NAME")
    private String fileName;
    /**
     * 文件大小
     */
    @TableField("FILE_SIZE")
    private String fileSize;
    /**
     * 数据库文件名称
     */
    @TableField("DB_FILE_NAME")
    private String dbFileName;

    /**
     * 数据库文件大小
     */
    @TableField("DB_FILE_SIZE")
    private String dbFileSize;
    /**
     * 文件路径
     */
    @TableField("FILE_PATH")
    private String filePath;

    /**
     * 说明
     */
    @TableField("DESCRIPTION")
    private String description;
    /**
     * 排序码
     */
    @TableField("SORT_CODE")
    private int sortCode;
    /**
     * 有效标志
     */
    @TableField("ENABLED_MARK")
    private int enabledMark;
    /**
     * 创建用户
     */
    @TableField(value = "CREATOR_USER_ID", fill = FieldFill.INSERT)
    private String creatorUserId;
    /**
     * 创建时间
     */
    @TableField(value = "CREATOR_TIME", fill = FieldFill.INSERT)
    private Date creatorTime;

    /**
     * 最后修改用户
     */
    @TableField(value = "LAST_MODIFY_USER_ID", fill = FieldFill.INSERT_UPDATE)
    private String lastModifyUserId;
    /**
     * 最后修改时间
     */
    @TableField(value = "LAST_MODIFY_TIME", fill = FieldFill.INSERT_UPDATE)
    private Date lastModifyTime;
    /**
     * 备份时间
     */
    @TableField("BACKUP_TIME")
    private Date backupTime;
    /**
     * 删除时间
     */
    @TableField("DELETE_TIME")
    private Date deleteTime;
    /**
     * 删除用户
     */
    @TableField("DELETE_USER_ID")
    private String deleteUserId;
    /**
     * 删除标志
     */
    @TableField("DELETE_MARK")
    private int deleteMark;
    /**
     * 备份计划ID
     */
    @TableField("BACKUP_PLAN_ID")
    private String backupPlanId;

}
