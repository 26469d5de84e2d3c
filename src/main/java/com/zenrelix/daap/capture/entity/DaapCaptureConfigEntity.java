package com.zenrelix.daap.capture.entity;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.baomidou.mybatisplus.extension.handlers.FastjsonTypeHandler;
import com.zenrelix.daap.capture.model.config.CaptureAnalogDataModel;
import com.zenrelix.daap.capture.model.config.CaptureCheckpointModel;
import com.zenrelix.daap.capture.model.config.CaptureRestartStrategiesModel;
import com.zenrelix.daap.capture.model.config.CaptureSavepointModel;
import com.fasterxml.jackson.annotation.JsonInclude;
import lombok.Data;

import java.util.Date;

/**
 * 采集设置
 */
@Data
@TableName(value = "DAAP_CAPTURE_CONFIG", autoResultMap = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class DaapCaptureConfigEntity {
    /**
     * id
     */
    @TableId("ID")
    private String id;

    /**
     * 名称
     */
    @TableField("NAME")
    private String name;

    /**
     * flinkResourceId
     */
    @TableField("FLINK_RESOURCE_ID")
    private String flinkResourceId;

    /**
     * 描述
     */
    @TableField("DESCRIPTION")
    private String description;

    /**
     * 步骤
     */
    @TableField("STEP")
    private Integer step;

    /**
     * 有效标志
     */
    @TableField("ENABLED_MARK")
    private Integer enabledMark;

    /**
     * 重启策略
     */
    @TableField(value = "RESTART_STRATEGY", typeHandler = FastjsonTypeHandler.class)
    private CaptureRestartStrategiesModel restartStrategy;

    /**
     * 检查点
     */
    @TableField(value = "CHECKPOINT", typeHandler = FastjsonTypeHandler.class)
    private CaptureCheckpointModel checkpoint;

    /**
     * 保存点
     */
    @TableField(value = "SAVEPOINT", typeHandler = FastjsonTypeHandler.class)
    private CaptureSavepointModel savepoint;

    /**
     * 模拟数据
     */
    @TableField(value = "ANALOG_DATA", typeHandler = FastjsonTypeHandler.class)
    private CaptureAnalogDataModel analogData;

    /**
     * 并行度
     */
    @TableField("PARALLELISM")
    private int parallelism;

    /**
     * jobId
     */
    @TableField("JOB_ID")
    private String jobId;

    /**
     * 激活时间
     */
    @TableField("ACTIVATE_TIME")
    private Date activateTime;

    /**
     * 停止时间
     */
    @TableField("STOP_TIME")
    private Date stopTime;

    /**
     * 创建人
     */
    @TableField(value = "CREATOR_USER_ID", fill = FieldFill.INSERT)
    private String creatorUserId;

    /**
     * 创建时间
     */
    @TableField(value = "CREATOR_TIME", fill = FieldFill.INSERT)
    private Date creatorTime;

    /**
     * 修改人
     */
    @TableField(value = "LAST_MODIFY_USER_ID", fill = FieldFill.INSERT_UPDATE)
    private String lastModifyUserId;

    /**
     * 修改时间
     */
    @TableField(value = "LAST_MODIFY_TIME", fill = FieldFill.INSERT_UPDATE)
    private Date lastModifyTime;

    /**
     * ETL内容
     */
    @TableField("ETL_CONTENT")
    private String etlContent;

    /**
     * SQL状态
     */
    @TableField("editor_sql_status")
    private String editorSqlStatus;

}
