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
     * Field mapping for one source table of a capture config.
     */
    MappingFieldModel getMappingTableField(String connectorId, String configId, String dbName, String schemaName, String tableName) throws SQLException, DataException;

    /**
     * Default mapping for a whole source table, built from the metadata stored for its connector.
     */
    MappingFieldModel getDefaultMappingTableField(String connectorId, String dbName, String schemaName, String sourceTableName) throws SQLException, DataException;
}
