package com.zenrelix.daap.job.model.daapconnector;

import com.zenrelix.common.base.Pagination;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

/**
 * 备份计划管理
 */
@Data
public class DaapConnectorBackUpPlanForm extends Pagination{
    /**
     * 集群ID
     */
    @JsonProperty("clusterId")
    private String clusterId;

    /**
     * 计划名称
     */
    @JsonProperty("planName")
    private String planName;

    /**
     * 连接器
     */
    @JsonProperty("connectorId")
    private String connectorId;

    /**
     * 备份文件路径
     */
    @JsonProperty("filePath")
    private String filePath;

    /**
     * 说明描述
     */
    @JsonProperty("description")
    private String description;

    /**
     * 状态
     */
    @JsonProperty("enabledMark")
    private String enabledMark;

    /**
     * 备份文件
     */
    @JsonProperty("backFiles")
    private String backFiles;

    /**
     * 备份文件保留天数
     */
    @JsonProperty("fileDay")
    private String fileDay;

    /**
     * 可用磁盘大小
     */
    @JsonProperty("diskSize")
    private String diskSize;
}
