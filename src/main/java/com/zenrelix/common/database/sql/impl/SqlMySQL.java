/*
 * Supplies the MySQL information_schema queries for the tables and columns of one database, each
 * wrapped with its parameter values for JdbcUtil. The column aliases match the property names of
 * DbTableModel and DbTableFieldModel, which JdbcUtil fills by label.
 */
package com.zenrelix.common.database.sql.impl;

import com.zenrelix.common.database.model.DataSourceModel;
import com.zenrelix.common.database.model.dto.PreparedStatementDTO;
import com.zenrelix.common.database.sql.SqlBase;

import java.sql.Connection;

/**
 * MySQL and MariaDB: the catalog of the database dbName.
 */
public class SqlMySQL extends SqlBase {

    /**
     * Only base tables are listed, so views are left out; the single parameter is dbName.
     */
    private static final String TABLES = "SELECT TABLE_NAME AS `table`, TABLE_COMMENT AS tableComment"
            + " FROM information_schema.TABLES WHERE TABLE_SCHEMA = ? AND TABLE_TYPE = 'BASE TABLE' ORDER BY TABLE_NAME";

    /**
     * dataLength is a character length, a precision and scale, or a fractional-second precision:
     * varchar(255) gives "255", decimal(10,2) gives "10,2", datetime(3) gives "3", and int gives
     * null.
     */
    private static final String FIELDS = "SELECT COLUMN_NAME AS field, COLUMN_COMMENT AS fieldName, DATA_TYPE AS dataType,"
            + " COLUMN_TYPE AS columnType,"
            + " CASE WHEN DATA_TYPE IN ('char', 'varchar', 'binary', 'varbinary') THEN CAST(CHARACTER_MAXIMUM_LENGTH AS CHAR)"
            + " WHEN DATA_TYPE IN ('decimal', 'numeric') THEN CONCAT(NUMERIC_PRECISION, ',', NUMERIC_SCALE)"
            + " WHEN DATETIME_PRECISION IS NOT NULL THEN CAST(DATETIME_PRECISION AS CHAR) END AS dataLength,"
            + " IF(COLUMN_KEY = 'PRI', 1, 0) AS primaryKey, IF(IS_NULLABLE = 'YES', 1, 0) AS allowNull,"
            + " COLUMN_DEFAULT AS defaults"
            + " FROM information_schema.COLUMNS WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ? ORDER BY ORDINAL_POSITION";

    @Override
    public PreparedStatementDTO getTableListPSD(Connection conn, DataSourceModel dataSourceModel) {
        return new PreparedStatementDTO(conn, TABLES, dataSourceModel.getDbName());
    }

    @Override
    public PreparedStatementDTO getFieldListPSD(Connection conn, String table, DataSourceModel dataSourceModel) {
        // The parameter order follows the placeholders: database first, then table.
        return new PreparedStatementDTO(conn, FIELDS, dataSourceModel.getDbName(), table);
    }
}
