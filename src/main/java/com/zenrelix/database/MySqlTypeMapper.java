package com.zenrelix.database;

import java.sql.SQLException;

import org.apache.flink.table.api.DataTypes;
import org.apache.flink.table.types.DataType;

/**
 * MySQL and MariaDB column types to Flink types, for the generated DDL. The type comes as its base
 * name with its suffix (for instance "int unsigned"), the length as precision and scale (0 when
 * none is known). An unknown type gives STRING.
 */
public class MySqlTypeMapper implements JdbcDialectTypeMapper {

    private final String databaseVersion;
    private final String driverVersion;

    public MySqlTypeMapper(String databaseVersion, String driverVersion) {
        this.databaseVersion = databaseVersion;
        this.driverVersion = driverVersion;
    }

    @Override
    public DataType mapping(String typeName, int precision, int scale) throws SQLException {
        String mysqlType = typeName.toUpperCase().replace(" ZEROFILL", "").trim();
        switch (mysqlType) {
            case "BIT":
                return precision == 1 ? DataTypes.BOOLEAN() : DataTypes.BYTES();
            case "BOOLEAN":
                return DataTypes.BOOLEAN();
            case "TINYINT":
                // tinyint(1) reads back as a boolean through the MySQL driver
                return precision == 1 ? DataTypes.BOOLEAN() : DataTypes.TINYINT();
            case "TINYINT UNSIGNED":
            case "SMALLINT":
                return DataTypes.SMALLINT();
            case "SMALLINT UNSIGNED":
            case "MEDIUMINT":
            case "MEDIUMINT UNSIGNED":
            case "INT":
            case "INTEGER":
                return DataTypes.INT();
            case "INT UNSIGNED":
            case "INTEGER UNSIGNED":
            case "BIGINT":
                return DataTypes.BIGINT();
            case "BIGINT UNSIGNED":
                return DataTypes.DECIMAL(20, 0);
            case "DECIMAL":
            case "NUMERIC":
                return decimal(precision, scale);
            case "DECIMAL UNSIGNED":
            case "NUMERIC UNSIGNED":
                return decimal(precision > 0 ? precision + 1 : precision, scale);
            case "FLOAT":
            case "FLOAT UNSIGNED":
                return DataTypes.FLOAT();
            case "DOUBLE":
            case "DOUBLE UNSIGNED":
            case "REAL":
                return DataTypes.DOUBLE();
            case "CHAR":
                return precision > 0 ? DataTypes.CHAR(precision) : DataTypes.STRING();
            case "VARCHAR":
            case "TINYTEXT":
            case "TEXT":
            case "MEDIUMTEXT":
                return precision > 0 ? DataTypes.VARCHAR(precision) : DataTypes.STRING();
            case "DATE":
                return DataTypes.DATE();
            case "TIME":
                return DataTypes.TIME(timePrecision(precision));
            case "DATETIME":
            case "TIMESTAMP":
                return DataTypes.TIMESTAMP(timePrecision(precision));
            case "BINARY":
            case "VARBINARY":
            case "TINYBLOB":
            case "BLOB":
            case "MEDIUMBLOB":
            case "LONGBLOB":
                return DataTypes.BYTES();
            default:
                // LONGTEXT, JSON, YEAR, ENUM, SET, GEOMETRY and any other type
                return DataTypes.STRING();
        }
    }

    /**
     * MySQL's default DECIMAL is (10,0); Flink allows a precision of 1 to 38.
     */
    private static DataType decimal(int precision, int scale) {
        if (precision <= 0) {
            return DataTypes.DECIMAL(10, 0);
        }
        return precision > 38 ? DataTypes.DECIMAL(38, Math.min(scale, 38)) : DataTypes.DECIMAL(precision, scale);
    }

    private static int timePrecision(int precision) {
        return precision >= 0 && precision <= 9 ? precision : 0;
    }
}
