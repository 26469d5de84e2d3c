/*
 * Extends Flink's JDBC catalog helpers with a URL shape check and a catalog factory. The factory
 * picks a catalog class from the dialect that the URL resolves to.
 */
package com.zenrelix.flink.catalog.utils;

import org.apache.flink.connector.jdbc.catalog.AbstractJdbcCatalog;
import org.apache.flink.connector.jdbc.catalog.JdbcCatalogUtils;
import org.apache.flink.connector.jdbc.databases.mysql.catalog.MySqlCatalog;
import org.apache.flink.connector.jdbc.databases.mysql.dialect.MySqlDialect;
import org.apache.flink.connector.jdbc.databases.oracle.dialect.OracleDialect;
import org.apache.flink.connector.jdbc.databases.postgres.catalog.PostgresCatalog;
import org.apache.flink.connector.jdbc.databases.postgres.dialect.PostgresDialect;
import org.apache.flink.connector.jdbc.databases.sqlserver.dialect.SqlServerDialect;
import org.apache.flink.connector.jdbc.dialect.JdbcDialect;
import org.apache.flink.connector.jdbc.dialect.JdbcDialectLoader;
import org.apache.flink.util.Preconditions;

/**
* 扩展连接器工具类
*/
public class JsbosJdbcCatalogUtils extends JdbcCatalogUtils {

    public static void validateJdbcUrl(String url) {
        String[] parts = url.trim().split("\\/+");
        Preconditions.checkArgument(parts.length == 2);
    }


    public static AbstractJdbcCatalog createCatalog(
            String catalogName,
            String defaultDatabase,
            String username,
            String pwd,
            String baseUrl) {
        // The system class loader serves both for finding the dialect and for building the
        // catalog, so drivers must be visible to it.
        ClassLoader userClassLoader = ClassLoader.getSystemClassLoader();
        // The URL prefix decides the dialect; a Postgres dialect gives a PostgresCatalog, a MySQL
        // dialect gives a MySqlCatalog.
        JdbcDialect dialect = JdbcDialectLoader.load(baseUrl, userClassLoader);
        if (dialect instanceof PostgresDialect) {
            return new PostgresCatalog(
                    userClassLoader, catalogName, defaultDatabase, username, pwd, baseUrl);
        } else if (dialect instanceof MySqlDialect) {
            return new MySqlCatalog(
                    userClassLoader, catalogName, defaultDatabase, username, pwd, baseUrl);
        }  else if (dialect instanceof OracleDialect) {

        }  else if (dialect instanceof SqlServerDialect) {

        } else {
            // Any dialect not tested above is rejected, and the message names the loaded dialect.
            throw new UnsupportedOperationException(
                    String.format("Catalog for '%s' is not supported yet.", dialect));
        }
        return null;
    }

}
