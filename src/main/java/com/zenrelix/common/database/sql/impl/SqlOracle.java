/*
 * Builds Oracle data-dictionary queries that list the tables of an owner and the columns of one
 * table. The aliases are quoted so the labels keep the mixed case of the DbTableModel and
 * DbTableFieldModel properties. The owner comes from dbSchema, not dbName.
 */
package com.zenrelix.common.database.sql.impl;

import com.zenrelix.common.database.model.DataSourceModel;
import com.zenrelix.common.database.model.dto.PreparedStatementDTO;
import com.zenrelix.common.database.sql.SqlBase;

import java.sql.Connection;

/**
 * Oracle: the catalog of the owner dbSchema, or of the connected user when none is given.
 * Written from Oracle's data dictionary; not tried here (no Oracle server on this machine).
 */
public class SqlOracle extends SqlBase {

    /**
     * Used three times in FIELDS. Character types give CHAR_LENGTH, and anything with a precision
     * gives precision,scale with a missing scale read as 0. So NUMBER(10,2) yields "10,2",
     * VARCHAR2(50) yields "50" and DATE yields null.
     */
    private static final String LENGTH = "CASE WHEN col.DATA_TYPE IN ('VARCHAR2', 'NVARCHAR2', 'CHAR', 'NCHAR') THEN TO_CHAR(col.CHAR_LENGTH)"
            + " WHEN col.DATA_PRECISION IS NOT NULL THEN col.DATA_PRECISION || ',' || NVL(col.DATA_SCALE, 0) END";

    /**
     * The owner is upper-cased, matching how Oracle stores unquoted names, so a lower-case
     * dbSchema still finds its tables; a null dbSchema falls back to the connected user.
     */
    private static final String TABLES = "SELECT t.TABLE_NAME AS \"table\", c.COMMENTS AS \"tableComment\" FROM ALL_TABLES t"
            + " LEFT JOIN ALL_TAB_COMMENTS c ON c.OWNER = t.OWNER AND c.TABLE_NAME = t.TABLE_NAME"
            + " WHERE t.OWNER = UPPER(NVL(?, USER)) ORDER BY t.TABLE_NAME";

    /**
     * columnType appends the length in brackets only when there is one (NVL2), so NUMBER(10,2)
     * becomes "NUMBER(10,2)" and DATE stays "DATE". primaryKey is 1 only when the column belongs
     * to a constraint of type P.
     */
    private static final String FIELDS = "SELECT col.COLUMN_NAME AS \"field\", cc.COMMENTS AS \"fieldName\", col.DATA_TYPE AS \"dataType\","
            + " col.DATA_TYPE || NVL2(" + LENGTH + ", '(' || " + LENGTH + " || ')', '') AS \"columnType\", " + LENGTH + " AS \"dataLength\","
            + " CASE WHEN EXISTS (SELECT 1 FROM ALL_CONSTRAINTS k JOIN ALL_CONS_COLUMNS kc ON kc.OWNER = k.OWNER"
            + " AND kc.CONSTRAINT_NAME = k.CONSTRAINT_NAME WHERE k.CONSTRAINT_TYPE = 'P' AND k.OWNER = col.OWNER"
            + " AND k.TABLE_NAME = col.TABLE_NAME AND kc.COLUMN_NAME = col.COLUMN_NAME) THEN 1 ELSE 0 END AS \"primaryKey\","
            + " CASE WHEN col.NULLABLE = 'Y' THEN 1 ELSE 0 END AS \"allowNull\", col.DATA_DEFAULT AS \"defaults\""
            + " FROM ALL_TAB_COLUMNS col LEFT JOIN ALL_COL_COMMENTS cc ON cc.OWNER = col.OWNER AND cc.TABLE_NAME = col.TABLE_NAME"
            + " AND cc.COLUMN_NAME = col.COLUMN_NAME WHERE col.OWNER = UPPER(NVL(?, USER)) AND col.TABLE_NAME = ? ORDER BY col.COLUMN_ID";

    @Override
    public PreparedStatementDTO getTableListPSD(Connection conn, DataSourceModel dataSourceModel) {
        return new PreparedStatementDTO(conn, TABLES, dataSourceModel.getDbSchema());
    }

    @Override
    public PreparedStatementDTO getFieldListPSD(Connection conn, String table, DataSourceModel dataSourceModel) {
        // The owner comes first and the table second, matching the placeholder order.
        return new PreparedStatementDTO(conn, FIELDS, dataSourceModel.getDbSchema(), table);
    }
}
