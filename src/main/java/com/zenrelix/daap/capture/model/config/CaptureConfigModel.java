/*
 * Carries one capture configuration: its identity and run settings (restart, checkpoint,
 * savepoint, analog data, parallelism), its activation, stop and audit times, and its source, sink
 * and table mappings. Lombok's @Data generates the accessors, equals and hashCode. parallelism is
 * a primitive int, so it reads 0 when never set, while step and enabledMark are Integer and can be
 * null.
 */
package com.zenrelix.daap.capture.model.config;

import com.zenrelix.daap.capture.model.mapping.MappingTableModel;
import com.zenrelix.daap.capture.model.sink.SinkModel;
import com.zenrelix.daap.capture.model.source.SourceModel;
import lombok.Data;

import java.util.Date;
import java.util.List;

/**
 * 采集配置
 */
@Data
public class CaptureConfigModel {
    private String id;
    private String name;
    private String flinkResourceId;
    private String description;
    private Integer step;
    private Integer enabledMark;
    private CaptureRestartStrategiesModel restartStrategy;
    private CaptureCheckpointModel checkpoint;
    private CaptureSavepointModel savepoint;
    private CaptureAnalogDataModel analogData;
    private int parallelism;
    private String jobId;
    private Date activateTime;
    private Date stopTime;
    private String creatorUserId;
    private Date creatorTime;
    private String lastModifyUserId;
    private Date lastModifyTime;
    private String etlContent;
    private String editorSqlStatus;
    private SourceModel captureSource;
    private SinkModel captureSink;
    private List<MappingTableModel> mappingTables;
    /**
     * The generated CREATE TABLE SQL; not stored.
     */
    private String createContent;
}
