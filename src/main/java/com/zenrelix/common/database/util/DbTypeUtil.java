/*
 * Picks the metadata query set for a connection description's type, using the same four type names
 * as ConnUtil.getUrl. A type added to one switch must be added to the other.
 */
package com.zenrelix.common.database.util;

import com.zenrelix.common.database.model.DataSourceModel;
import com.zenrelix.common.database.source.DbBase;
import com.zenrelix.common.database.sql.impl.SqlMySQL;
import com.zenrelix.common.database.sql.impl.SqlOracle;
import com.zenrelix.common.database.sql.impl.SqlPostgreSQL;
import com.zenrelix.common.database.sql.impl.SqlSQLServer;
import com.zenrelix.common.exception.DataException;

/**
 * The database type of a connection description.
 */
public class DbTypeUtil {

    public static DbBase getDb(DataSourceModel dataSourceModel) throws DataException {
        // A null type becomes "null" and reaches the default, which throws DataException naming
        // it; each call builds a fresh DbBase.
        String dbType = String.valueOf(dataSourceModel.getDbType());
        switch (dbType) {
            case "MySQL":
                return new DbBase(new SqlMySQL());
            case "PostgreSQL":
                return new DbBase(new SqlPostgreSQL());
            case "Oracle":
                return new DbBase(new SqlOracle());
            case "SQLServer":
                return new DbBase(new SqlSQLServer());
            default:
                throw new DataException("不支持的数据库类型：" + dbType);
        }
    }
}
