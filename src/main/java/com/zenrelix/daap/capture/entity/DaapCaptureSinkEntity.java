package com.zenrelix.daap.capture.entity;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

/**
 * 采集Sink
 */
@Data
@TableName("DAAP_CAPTURE_SINK")
public class DaapCaptureSinkEntity {
    /**
     * id
     */
    @TableId("ID")
    private String id;

    /**
     * 采集设置id
     */
    @TableField("CONFIG_ID")
    private String configId;

    /**
     * 连接器id
     */
    @TableField("CONNECTOR_ID")
    private String connectorId;

    /**
     * 数据库名
     */
    @TableField("db_NAME")
    private String dbName;

    /**
     * schema模式
     */
    @TableField("SCHEMA_NAME")
    private String schemaName;

    /**
     * delete策略
     */
    @TableField("DELETE_RULE")
    private String deleteRule;

    /**
     * 附加时间戳
     */
    @TableField("MARK_TIMESTAMP")
    private String markTimestamp;

    /**
     * 结构变动
     */
    @TableField("STRUCTURE_CHANGE")
    private String structureChange;

}
