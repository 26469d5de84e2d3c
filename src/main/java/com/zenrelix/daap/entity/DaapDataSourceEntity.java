package com.zenrelix.daap.entity;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.util.Date;

/**
 * 数据源
 */
@Data
@TableName("DAAP_DATA_SOURCE")
public class DaapDataSourceEntity {
    /**
     * 主键id
     */
    @TableId("ID")
    private String id;
    /**
     * 数据源名称
     */
    @TableField("DATA_SOURCE_NAME")
    private String dataSourceName;
    /**
     * 数据源类型
     */
    @TableField("DATA_SOURCE_TYPE")
    private String dataSourceType;
    /**
     * 连接属性配置
     */
    @TableField("DATA_SOURCE_PROPERTIES")
    private String dataSourceProperties;
    /**
     * 描述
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
    private String enabledMark;
    /**
     * 创建用户id
     */
    @TableField(value = "CREATOR_USER_ID", fill = FieldFill.INSERT)
    private String creatorUserId;
    /**
     * 创建时间
     */
    @TableField(value = "CREATOR_TIME", fill = FieldFill.INSERT)
    private Date creatorTime;
    /**
     * 修改用户id
     */
    @TableField(value = "LAST_MODIFY_USER_ID",fill = FieldFill.INSERT_UPDATE)
    private String lastModifyUserId;
    /**
     * 修改时间
     */
    @TableField(value = "LAST_MODIFY_TIME",fill = FieldFill.INSERT_UPDATE)
    private Date lastModifyTime;
}
