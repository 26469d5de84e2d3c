package com.zenrelix.daap.job.entity;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.util.Date;

/**
 * 任务实例管理
 */
@Data
@TableName("DAAP_JOB_INSTANCE")
public class DaapJobInstanceEntity {
    /**
     * 主键ID
     */
    @TableId("ID")
    private String id;
    /**
     * 采集配置主键
     */
    @TableField("JOB_SOURCE_ID")
    private String jobSourceId;
    /**
     * 任务历史
     */
    @TableField("HISTORY_ID")
    private String historyId;
    /**
     * 采集环境
     */
    @TableField("DEPLOY_ENV_ID")
    private String deployEnvId;
    /**
     * 作业ID
     */
    @TableField("FLINK_JOB_ID")
    private String flinkJobId;
    /**
     * 作业任务名称
     */
    @TableField("NAME")
    private String name;
    /**
     * 作业生命周期
     */
    @TableField("LIFT_CYCLE")
    private String liftCycle;
    /**
     * 作业执行结束时间
     */
    @TableField("FINISH_TIME")
    private Date finishTime;
    /**
     * 持续时间
     */
    @TableField("DURATION")
    private Long duration;
    /**
     * 错误信息
     */
    @TableField("ERROR")
    private String error;
    /**
     * 失败重启次数
     */
    @TableField("FAILED_RESTART_COUNT")
    private Integer failedRestartCount;
    /**
     * 有效标志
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
     * 最后修改用户
     */
    @TableField(value = "LAST_MODIFY_USER_ID", fill = FieldFill.INSERT_UPDATE)
    private String lastModifyUserId;
    /**
     * 最后修改时间
     */
    @TableField(value = "LAST_MODIFY_TIME", fill = FieldFill.INSERT_UPDATE)
    private Date lastModifyTime;

}
