package com.zenrelix.daap.capture.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zenrelix.daap.capture.entity.DaapCaptureSourceTableEntity;

import java.util.List;

/**
 * 源表配置
 *
 */
public interface DaapCaptureSourceTableService extends IService<DaapCaptureSourceTableEntity> {
    /**
     * The implementation treats the argument as a capture config ID; an empty one returns every
     * row.
     */
    List<DaapCaptureSourceTableEntity> getSourceTableListByConfigId(String sourceId);

    /**
     * schemaName is optional; when empty, it is left out of the match.
     */
    DaapCaptureSourceTableEntity getSourceTable(String sourceId, String dbName, String schemaName, String tableName);

    void deleteByConfigId(String captureId);
}
