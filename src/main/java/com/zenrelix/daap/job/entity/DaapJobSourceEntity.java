package com.zenrelix.daap.job.entity;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.util.Date;

/**
 * 任务
 */
@Data
@TableName("DAAP_JOB_SOURCE")
public class DaapJobSourceEntity  {

    /**
     * 主键id
     */
    @TableId("ID")
    private String id;

    /**
     * 任务类别
     */
    @TableField("TYPE_ID")
    private String typeId;

    /**
     * 项目id
     */
    @TableField("PROJECT_ID")
    private String projectId;

    /**
     * 采集配置id
     */
    @TableField("CAPTURE_CONFIG_ID")
    private String captureConfigId;

    /**
     * 任务名称
     */
    @TableField("NAME")
    private String name;

    /**
     * 任务类型
     */
    @TableField("TYPE")
    private String type;

    /**
     * 数据读取方式
     */
    @TableField("READ_METHOD")
    private String readMethod;

    /**
     * 内容
     */
    @TableField("CONTENT")
    private String content;

    /**
     * etl过程
     */
    @TableField("ETL_CONTENT")
    private String etlContent;

    /**
     * 元数据信息
     */
    @TableField("META_TABLE_CONTENT")
    private String metaTableContent;

    /**
     * 作业配置（机器资源）
     */
    @TableField("CONFIG_CONTENT")
    private String configContent;

    /**
     * 数据源连接配置
     */
    @TableField("SOURCE_CONTENT")
    private String sourceContent;

    /**
     * 流数据配置
     */
    @TableField("DATA_STREAM_CONFIG")
    private String dataStreamConfig;

    /**
     * 任务依赖
     */
    @TableField("DAG")
    private String dag;

    /**
     * 运行环境
     */
    @TableField("ENV")
    private String env;

    /**
     * 级别
     */
    @TableField("PRIORITY")
    private Integer priority;

    /**
     * 任务流程traceId标识
     */
    @TableField("TRACE_ID")
    private String traceId;

    /**
     * 加锁的编号
     */
    @TableField("LOCKED_BY")
    private String lockedBy;

    /**
     * 有效标记
     */
    @TableField(value = "ENABLED_MARK", fill = FieldFill.INSERT)
    private Integer enabledMark;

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
     * 修改用户
     */
    @TableField(value = "LAST_MODIFY_USER_ID", fill = FieldFill.INSERT_UPDATE)
    private String lastModifyUserId;

    /**
     * 修改时间
     */
    @TableField(value = "LAST_MODIFY_TIME", fill = FieldFill.INSERT_UPDATE)
    private Date lastModifyTime;


}
