/*
 * Turns a connection description into a JDBC URL for its database type and opens a DriverManager
 * connection with its account; the returned connection is left to the caller to close.
 */
package com.zenrelix.common.database.util;

import com.zenrelix.common.database.model.DataSourceModel;
import com.zenrelix.common.exception.DataException;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Opens JDBC connections from a connection description.
 */
public class ConnUtil {

    public static Connection getConn(DataSourceModel dataSourceModel) throws DataException, SQLException {
        return DriverManager.getConnection(getUrl(dataSourceModel), dataSourceModel.getUserName(), dataSourceModel.getPassword());
    }

    /**
     * The JDBC URL of the database type, host, port and database.
     */
    public static String getUrl(DataSourceModel dataSourceModel) throws DataException {
        String address = dataSourceModel.getHost() + ":" + dataSourceModel.getPort();
        // String.valueOf turns a null type into the text "null", which falls to default and throws
        // DataException rather than a NullPointerException in the switch.
        String dbType = String.valueOf(dataSourceModel.getDbType());
        switch (dbType) {
            case "MySQL":
                return "jdbc:mysql://" + address + "/" + dataSourceModel.getDbName() + "?useUnicode=true&characterEncoding=UTF-8";
            case "PostgreSQL":
                return "jdbc:postgresql://" + address + "/" + dataSourceModel.getDbName();
            case "Oracle":
                // Oracle uses the thin SID form host:port:SID, so dbName must hold the SID.
                return "jdbc:oracle:thin:@" + address + ":" + dataSourceModel.getDbName();
            case "SQLServer":
                return "jdbc:sqlserver://" + address + ";DatabaseName=" + dataSourceModel.getDbName();
            default:
                throw new DataException("不支持的数据库类型：" + dbType);
        }
    }
}
