package com.zenrelix.daap.job.entity;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.util.Date;

/**
 * Flink任务运行信息记录
 */
@Data
@TableName("DAAP_FLINK_MANAGER_INFO")
public class DaapFlinkManagerInfoEntity {
    /**
     * 主键ID
     */
    @TableId("ID")
    private String id;
    /**
     * 实例采集配置表主键
     */
    @TableField("CAPTURE_CONFIG_ID")
    private String captureConfigId;
    /**
     * FlinkJobID
     */
    @TableField("JOB_ID")
    private String jobId;
    /**
     * Manager地址
     */
    @TableField("MANAGER_INFO")
    private String managerInfo;
    /**
     * 任务运行状态
     */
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
