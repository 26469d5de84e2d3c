package com.zenrelix.daap.job.entity;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.util.Date;

/**
 * 断点着陆
 */
@Data
@TableName("DAAP_FLINK_CHECKPOINT")
public class DaapFlinkCheckpointEntity {
    /**
     * 主鍵
     */
    @TableId("ID")
    private String id;

    /**
     * 任务配置主鍵
     */
    @TableField("CAPTURE_CONFIG_ID")
    private String captureConfigId;

    //flink任务id
    @TableField("JOB_ID")
    private String jobId;

    /*
       最新断点信息
     */
    @TableField("CHECKPOINT_INFO")
    private String checkpointInfo;

    //任务状态
    @TableField("TASK_STATUS")
    private String taskStatus;

    /**
     * 创建时间
     */
    @TableField(value = "CREATOR_TIME", fill = FieldFill.INSERT)
    private Date creatorTime;

    /**
     * 最后修改时间
     */
    @TableField(value = "LAST_MODIFY_TIME", fill = FieldFill.INSERT_UPDATE)
    private Date lastModifyTime;
}
