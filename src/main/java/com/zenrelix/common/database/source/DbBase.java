package com.zenrelix.common.database.source;

import com.zenrelix.common.database.sql.SqlBase;

/**
 * A database type and the metadata queries it answers.
 */
public class DbBase {

    private final SqlBase sqlBase;

    public DbBase(SqlBase sqlBase) {
        this.sqlBase = sqlBase;
    }

    public SqlBase getSqlBase() {
        return sqlBase;
    }
}
