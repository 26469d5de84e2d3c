package com.zenrelix.common.database.model.interfaces;

/**
 * A row model that JdbcUtil fills from a query's columns, by their labels.
 */
public interface JdbcGetMod {
}
