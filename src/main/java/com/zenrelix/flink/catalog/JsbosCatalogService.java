/*
 * Declares the catalog operations: syncing a catalog by id, listing the databases of a Flink JDBC
 * catalog, and listing the tables of a database by name.
 */
package com.zenrelix.flink.catalog;

import com.zenrelix.exception.DaapException;

import java.util.List;

import org.apache.flink.connector.jdbc.catalog.AbstractJdbcCatalog;

/**
 * catalog接口
 */
public interface JsbosCatalogService {

    boolean SyncCatalog(String id) throws DaapException;

    /**
     * 获取数据库
     * @param catalog
     * @return
     */
    List<String> getDataBase(AbstractJdbcCatalog catalog);

    /**
     * 获取数据表
     * @param database
     * @return
     */
    List<String> getTables(String database);


}
