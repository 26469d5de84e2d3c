package com.zenrelix.daap.job.model.daapconnector;

import lombok.Data;

/**
 * 连接器信息
 */
@Data
public class DaapConfigContentVO {
    /**
     * 集群ID
     */
    private String clusterId;

    /**
     * flink配置
     */
    private String flinkConfig;

}
