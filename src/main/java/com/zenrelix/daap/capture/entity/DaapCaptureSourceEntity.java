/*
 * Maps each DAAP_CAPTURE_SOURCE row onto this entity, with Lombok @Data supplying accessors,
 * equals, hashCode and toString.
 */
package com.zenrelix.daap.capture.entity;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

/**
 * Source表配置信息
 */
@Data
@TableName("DAAP_CAPTURE_SOURCE")
public class DaapCaptureSourceEntity {

    @TableId("ID")
    private String id;

    /**
     * CONFIG_ID is held as a plain String, and nothing here checks it against another table.
     */
    @TableField("CONFIG_ID")
    private String configId;

    @TableField("CONNECTOR_ID")
    private String connectorId;

    @TableField("READ_METHOD")
    private String readMethod;

    @TableField("SYNC_TYPE")
    private String syncType;

    @TableField("DESCRIPTION")
    private String description;

    /**
     * Integer rather than int keeps a NULL ENABLED_MARK distinct from 0.
     */
    @TableField("ENABLED_MARK")
    private Integer enabledMark;

}
