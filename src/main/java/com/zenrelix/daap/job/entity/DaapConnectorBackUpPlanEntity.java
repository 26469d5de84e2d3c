/*
 * Maps one row of DAAP_CONNECTOR_BACKUP_PLAN to a MyBatis-Plus entity, tying a plan name to a
 * connector, a cluster and a file path, with counts for backup files, file-retention days and disk
 * size. Lombok @Data supplies accessors, equals, hashCode and toString. The creator fields are
 * auto-filled on insert and the last-modify fields on insert and update, while the delete fields
 * are left to the caller.
 */
package com.zenrelix.daap.job.entity;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.util.Date;

/**
 * 备份计划列表
 *
 */
@Data
@TableName("DAAP_CONNECTOR_BACKUP_PLAN")
public class DaapConnectorBackUpPlanEntity {
    /**
     * Primary key in column ID. Every column name is given explicitly, including the lowercase
     * cluster_id and PLANNAME, so renaming a field does not change its column. The int fields
     * backFiles, fileDay and diskSize default to 0 and, never being null, are included in writes.
     */
    @TableId("ID")
    private String id;
    /**
     * 备份计划名称
     */
    @TableField("PLANNAME")
    private String planName;
    /**
     * 链接配置id
     */
    @TableField("CONNECTOR_ID")
    private String connectorId;
    /**
     * 集群id
     */
    @TableField("cluster_id")
    private String clusterId;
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
     * 备份文件数
     */
    @TableField("BACK_FILES")
    private int backFiles;
    /**
     * 文件保留天数
     */
    @TableField("FILE_DAY")
    private int fileDay;
    /**
     * 磁盘容量
     */
    @TableField("DISK_SIZE")
    private int diskSize;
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

}
