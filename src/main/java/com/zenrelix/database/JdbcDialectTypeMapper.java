/*
 * Contract for turning a database column type, precision and scale into a Flink DataType.
 */
package com.zenrelix.database;

import java.sql.SQLException;

import org.apache.flink.table.types.DataType;

public interface JdbcDialectTypeMapper {

    // 用于将不同JDBC数据库类型，映射成flink内部数据类型
    DataType mapping(String typeName, int precision, int scale) throws SQLException;
}
