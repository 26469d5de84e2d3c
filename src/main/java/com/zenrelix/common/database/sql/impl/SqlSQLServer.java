/*
 * Builds SQL Server catalog-view queries for the tables of a schema and the columns of one table,
 * within the database the connection opened. dbName is used only by the connection URL. The schema
 * filter is the first parameter of both queries, and descriptions come from the MS_Description
 * extended property.
 */
package com.zenrelix.common.database.sql.impl;

import com.zenrelix.common.database.model.DataSourceModel;
import com.zenrelix.common.database.model.dto.PreparedStatementDTO;
import com.zenrelix.common.database.sql.SqlBase;

import java.sql.Connection;

/**
 * SQL Server: the catalog of the connected database (dbName), schema dbSchema or the user's
 * default schema. Written from SQL Server's catalog views; not tried here (no SQL Server on this
 * machine).
 */
public class SqlSQLServer extends SqlBase {

    /**
     * max_length is counted in bytes, and -1 means max: nvarchar(50) holds 100, which is halved to
     * "50"; varchar(max) gives "max"; decimal(10,2) gives "10,2"; other types give null.
     */
    private static final String LENGTH = "CASE WHEN ty.name IN ('varchar', 'char', 'varbinary', 'binary')"
            + " THEN CASE WHEN c.max_length = -1 THEN 'max' ELSE CAST(c.max_length AS VARCHAR(10)) END"
            + " WHEN ty.name IN ('nvarchar', 'nchar') THEN CASE WHEN c.max_length = -1 THEN 'max' ELSE CAST(c.max_length / 2 AS VARCHAR(10)) END"
            + " WHEN ty.name IN ('decimal', 'numeric') THEN CAST(c.precision AS VARCHAR(10)) + ',' + CAST(c.scale AS VARCHAR(10)) END";

    /**
     * SCHEMA_NAME() without an argument names the caller's default schema, which is used when
     * dbSchema is null.
     */
    private static final String SCHEMA = "SCHEMA_NAME(t.schema_id) = COALESCE(?, SCHEMA_NAME())";

    private static final String TABLES = "SELECT t.name AS [table], CAST(ep.value AS NVARCHAR(4000)) AS tableComment FROM sys.tables t"
            + " LEFT JOIN sys.extended_properties ep ON ep.major_id = t.object_id AND ep.minor_id = 0 AND ep.name = 'MS_Description'"
            + " WHERE " + SCHEMA + " ORDER BY t.name";

    /**
     * Under default settings '(' + NULL yields NULL, so COALESCE leaves columnType as the bare
     * type name when LENGTH is null. The comment join uses minor_id = column_id, while the table
     * list uses minor_id = 0.
     */
    private static final String FIELDS = "SELECT c.name AS field, CAST(ep.value AS NVARCHAR(4000)) AS fieldName, ty.name AS dataType,"
            + " ty.name + COALESCE('(' + " + LENGTH + " + ')', '') AS columnType, " + LENGTH + " AS dataLength,"
            + " CASE WHEN EXISTS (SELECT 1 FROM sys.index_columns ic JOIN sys.indexes i ON i.object_id = ic.object_id"
            + " AND i.index_id = ic.index_id WHERE i.is_primary_key = 1 AND ic.object_id = c.object_id AND ic.column_id = c.column_id)"
            + " THEN 1 ELSE 0 END AS primaryKey, CASE WHEN c.is_nullable = 1 THEN 1 ELSE 0 END AS allowNull,"
            + " OBJECT_DEFINITION(c.default_object_id) AS defaults"
            + " FROM sys.columns c JOIN sys.types ty ON ty.user_type_id = c.user_type_id JOIN sys.tables t ON t.object_id = c.object_id"
            + " LEFT JOIN sys.extended_properties ep ON ep.major_id = c.object_id AND ep.minor_id = c.column_id AND ep.name = 'MS_Description'"
            + " WHERE " + SCHEMA + " AND t.name = ? ORDER BY c.column_id";

    @Override
    public PreparedStatementDTO getTableListPSD(Connection conn, DataSourceModel dataSourceModel) {
        return new PreparedStatementDTO(conn, TABLES, dataSourceModel.getDbSchema());
    }

    @Override
    public PreparedStatementDTO getFieldListPSD(Connection conn, String table, DataSourceModel dataSourceModel) {
        return new PreparedStatementDTO(conn, FIELDS, dataSourceModel.getDbSchema(), table);
    }
}
