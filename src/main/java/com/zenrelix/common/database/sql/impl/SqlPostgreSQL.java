/*
 * Builds PostgreSQL catalog queries over pg_class, pg_attribute and related tables for the tables
 * of a schema and the columns of one table. Both queries share the SCHEMA filter, which comes
 * first, so dbSchema is always the first parameter and the table name the second.
 */
package com.zenrelix.common.database.sql.impl;

import com.zenrelix.common.database.model.DataSourceModel;
import com.zenrelix.common.database.model.dto.PreparedStatementDTO;
import com.zenrelix.common.database.sql.SqlBase;

import java.sql.Connection;

/**
 * PostgreSQL: the catalog of the schema dbSchema of the connected database, or of the current
 * schema when none is given.
 */
public class SqlPostgreSQL extends SqlBase {

    /**
     * The cast gives the placeholder a type, so a null dbSchema can be bound and COALESCE falls
     * back to current_schema().
     */
    private static final String SCHEMA = "n.nspname = COALESCE(CAST(? AS name), current_schema())";

    /**
     * relkind r and p keep ordinary and partitioned tables and drop views, sequences and indexes.
     */
    private static final String TABLES = "SELECT c.relname AS \"table\", obj_description(c.oid, 'pg_class') AS \"tableComment\""
            + " FROM pg_class c JOIN pg_namespace n ON n.oid = c.relnamespace"
            + " WHERE c.relkind IN ('r', 'p') AND " + SCHEMA + " ORDER BY c.relname";

    /**
     * atttypmod carries a 4-byte header: varchar(255) stores 259, giving "255"; numeric(10,2)
     * stores 655366, whose remainder 655362 splits into high and low 16 bits as "10,2". A positive
     * attnum and NOT attisdropped skip system and dropped columns, and allowNull inverts
     * attnotnull.
     */
    private static final String FIELDS = "SELECT a.attname AS \"field\", col_description(a.attrelid, a.attnum) AS \"fieldName\","
            + " t.typname AS \"dataType\", format_type(a.atttypid, a.atttypmod) AS \"columnType\","
            + " CASE WHEN t.typname IN ('varchar', 'bpchar') AND a.atttypmod > 4 THEN CAST(a.atttypmod - 4 AS text)"
            + " WHEN t.typname = 'numeric' AND a.atttypmod > 4 THEN ((a.atttypmod - 4) >> 16) || ',' || ((a.atttypmod - 4) & 65535)"
            + " END AS \"dataLength\","
            + " CASE WHEN EXISTS (SELECT 1 FROM pg_index i WHERE i.indrelid = a.attrelid AND i.indisprimary AND a.attnum = ANY (i.indkey))"
            + " THEN 1 ELSE 0 END AS \"primaryKey\","
            + " CASE WHEN a.attnotnull THEN 0 ELSE 1 END AS \"allowNull\", pg_get_expr(d.adbin, d.adrelid) AS \"defaults\""
            + " FROM pg_attribute a JOIN pg_class c ON c.oid = a.attrelid JOIN pg_namespace n ON n.oid = c.relnamespace"
            + " JOIN pg_type t ON t.oid = a.atttypid LEFT JOIN pg_attrdef d ON d.adrelid = a.attrelid AND d.adnum = a.attnum"
            + " WHERE " + SCHEMA + " AND c.relname = ? AND a.attnum > 0 AND NOT a.attisdropped ORDER BY a.attnum";

    @Override
    public PreparedStatementDTO getTableListPSD(Connection conn, DataSourceModel dataSourceModel) {
        return new PreparedStatementDTO(conn, TABLES, dataSourceModel.getDbSchema());
    }

    @Override
    public PreparedStatementDTO getFieldListPSD(Connection conn, String table, DataSourceModel dataSourceModel) {
        return new PreparedStatementDTO(conn, FIELDS, dataSourceModel.getDbSchema(), table);
    }
}
