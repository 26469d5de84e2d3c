package com.zenrelix.daap.job.entity;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.util.Date;

/**
 * 连接器
 */
@Data
@TableName("DAAP_CONNECTOR")
public class DaapConnectorEntity {

    /**
     * 主鍵
     */
    @TableId("ID")
    private String id;

    /**
     * 數據源名稱
     */
    @TableField("DATA_SOURCE_NAME")
    private String dataSourceName;

    /**
     * 數據源類型
     */
    @TableField("DATA_SOURCE_TYPE")
    private String dataSourceType;

    /**
     * 數據源配置
     */
    @TableField("DATA_SOURCE_PROPERTIES")
    private String dataSourceProperties;

    /**
     * 描述
     */
    @TableField("DESCRIPTION")
    private String description;

    /**
     * 排序碼
     */
    @TableField("SORT_CODE")
    private int sortCode;

    /**
     * 有效標誌
     */
    @TableField("ENABLED_MARK")
    private String enabledMark;

    /**
     * 創建用戶主鍵
     */
    @TableField(value = "CREATOR_USER_ID", fill = FieldFill.INSERT)
    private String creatorUserId;

    /**
     * 創建時間
     */
    @TableField(value = "CREATOR_TIME", fill = FieldFill.INSERT)
    private Date creatorTime;

    /**
     * 修改用戶主鍵
     */
    @TableField(value = "LAST_MODIFY_USER_ID", fill = FieldFill.INSERT_UPDATE)
    private String lastModifyUserId;

    /**
     * 修改時間
     */
    @TableField(value = "LAST_MODIFY_TIME", fill = FieldFill.INSERT_UPDATE)
    private Date lastModifyTime;

    /**
     * 只讀狀態
     */
    @TableField("READONLY_STATE")
    private String readonlyState;

}
