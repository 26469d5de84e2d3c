package com.zenrelix.daap.capture.service;

import com.zenrelix.common.exception.DataException;
import com.zenrelix.daap.capture.model.mapping.MappingFieldModel;
import com.zenrelix.daap.capture.model.mapping.MappingTableModel;

import java.sql.SQLException;
import java.util.List;

/**
 * Builds source-to-sink mapping models for a capture config; it does not extend IService.
 */
public interface DaapCaptureTableMappingService {
    List<MappingTableModel> getMappingTableFieldModels(String captureConfigId) throws DataException;

    /**
     * Mapping for one named field of one source table.
     */
    MappingFieldModel getMappingTableField(String captureId, String database, String schema, String tableName, String fieldName) throws SQLException, DataException;

    /**
     * Default mapping for a whole source table when no single field is named.
     */
    MappingFieldModel getDefaultMappingTableField(String captureId, String database, String schema, String sourceTable) throws SQLException, DataException;
}
