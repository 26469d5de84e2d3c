/*
 * Extends the capture configuration with the source and sink connector entities and the Flink
 * cluster entity, so one object carries the config with those records.
 */
package com.zenrelix.daap.capture.model.config;

import com.zenrelix.daap.job.entity.DaapConnectorEntity;
import com.zenrelix.daap.job.entity.DaapJobClusterEntity;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 采集配置详情
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class CaptureConfigDetail extends CaptureConfigModel {
    private DaapConnectorEntity sourceConnector;
    private DaapConnectorEntity sinkConnector;
    private DaapJobClusterEntity flinkResource;
}
