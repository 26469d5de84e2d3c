package com.zenrelix.daap.job.model.daapconnector;

import com.zenrelix.common.base.Pagination;
import lombok.Data;

/**
 * 备份计划查询条件
 */
@Data
public class DaapConnectorBackUpPlanModel extends Pagination {

    /**
     * 集群ID
     */
    private String clusterId;

    /**
     * 计划名称
     */
    private String planName;

    /**
     * 连接器
     */
    private String connectorId;

    /**
     * 状态
     */
    private String enabledMark;

}
