package com.zenrelix.daap.utils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.sql.Connection;
import java.sql.DriverManager;

/**
 * Connections to a connector's database from its JDBC URL (MySQL, PostgreSQL, Oracle or SQL Server;
 * the driver is found from the URL).
 */
public class JdbcUtils {

    private static final Logger log = LoggerFactory.getLogger(JdbcUtils.class);

    /**
     * An open connection, or null when it can't connect.
     */
    public static Connection getConn(String username, String password, String url) {
        try {
            return DriverManager.getConnection(url, username, password);
        } catch (Exception e) {
            log.error("数据源连接失败：{}", e.getMessage());
            return null;
        }
    }
}
