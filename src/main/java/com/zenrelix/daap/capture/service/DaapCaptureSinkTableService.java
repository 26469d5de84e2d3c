/*
 * Declares queries and bulk removal of sink table rows that belong to one capture config.
 */
package com.zenrelix.daap.capture.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zenrelix.daap.capture.entity.DaapCaptureSinkTableEntity;

import java.util.List;

public interface DaapCaptureSinkTableService extends IService<DaapCaptureSinkTableEntity> {
    List<DaapCaptureSinkTableEntity> getSinkTableByConfigId(String captureId);

    DaapCaptureSinkTableEntity getSinkTableByConfigId(String captureId, String tableName);

    /**
     * Matches on the stored source table name that the sink table was mapped from, not on the sink
     * table's own name.
     */
    DaapCaptureSinkTableEntity getSinkTableByConfigIdAndSourTableName(String captureId, String sourceTableName);

    boolean deleteSinkTableByConfigId(String id);
}
