package com.zenrelix.daap.model.daapdatasource;

import lombok.Data;

/**
 * 参数配置VO
 */
@Data
public class DaapConfigContentVO {
    /** 集群id */
    private String clusterId;
    /** 配置内容 */
    private String flinkConfig;
}
