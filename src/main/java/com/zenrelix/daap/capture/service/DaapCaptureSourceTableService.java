/*
 * Declares queries and bulk removal of source table rows, each identified within a capture config
 * by database, schema and table name.
 */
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
     * An empty capture config ID returns every row.
     */
    List<DaapCaptureSourceTableEntity> getSourceTableListByConfigId(String configId);

    /**
     * The schema name may be left empty for sources that have no schemas.
     */
    DaapCaptureSourceTableEntity getSourceTable(String configId, String dbName, String schemaName, String tableName);

    void deleteByConfigId(String captureId);
}
