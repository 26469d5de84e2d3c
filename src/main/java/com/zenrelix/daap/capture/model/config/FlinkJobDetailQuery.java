/*
 * A Lombok data holder pairing a job id with host, port and max.
 */
package com.zenrelix.daap.capture.model.config;

import lombok.Data;

/**
 * flink job 详情查询
 *
 */
@Data
public class FlinkJobDetailQuery {
    private String jobId;
    private String flinkHost;
    private Integer flinkPort;
    private Integer max;
}
