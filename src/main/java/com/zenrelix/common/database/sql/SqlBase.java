package com.zenrelix.common.database.sql;

import com.zenrelix.common.database.model.DataSourceModel;
import com.zenrelix.common.database.model.dto.PreparedStatementDTO;

import java.sql.Connection;

/**
 * The metadata queries of one database type. The table list gives the columns `table` and
 * `tableComment`; the column list gives `field`, `fieldName` (the comment), `dataType`,
 * `columnType`, `dataLength`, `primaryKey` and `allowNull` (1 or 0) and `defaults`.
 */
public abstract class SqlBase {

    public abstract PreparedStatementDTO getTableListPSD(Connection conn, DataSourceModel dataSourceModel);

    public abstract PreparedStatementDTO getFieldListPSD(Connection conn, String table, DataSourceModel dataSourceModel);
}
