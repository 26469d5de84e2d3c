/*
 * Maps a SQL Server column type name to a Flink table DataType by upper-casing it and matching it
 * exactly against the listed names; unknown names fall back to STRING. Only DECIMAL and NUMERIC
 * use precision and scale, and character types become STRING whatever their declared length. The
 * version strings given to the constructor are only stored.
 */
package com.zenrelix.database;

import java.sql.SQLException;

import org.apache.flink.table.api.DataTypes;
import org.apache.flink.table.types.DataType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SqlSeverTypeMapper implements JdbcDialectTypeMapper {

    private static final Logger LOG = LoggerFactory.getLogger(SqlSeverTypeMapper.class);

    private static final String SQLSEVER_BIT = "BIT";
    private static final String SQLSEVER_TINYINT = "TINYINT";
    private static final String SQLSEVER_SMALLINT = "SMALLINT";
    private static final String SQLSEVER_INT = "INT";
    private static final String SQLSEVER_BIGINT = "BIGINT";

    private static final String SQLSEVER_DECIMAL = "DECIMAL";
    private static final String SQLSEVER_NUMERIC= "NUMERIC";

    private static final String SQLSEVER_REAL = "REAL";
    private static final String SQLSEVER_FLOAT = "FLOAT";
    private static final String SQLSEVER_DOUBLE = "DOUBLE";

    private static final String SQLSEVER_DATE = "DATE";
    private static final String SQLSEVER_TIME = "TIME";
    private static final String SQLSEVER_DATETIME = "DATETIME";
    private static final String SQLSEVER_DATETIME2 = "DATETIME2";

    private static final String SQLSEVER_CHAR = "CHAR";
    private static final String SQLSEVER_NCHAR = "NCHAR";
    private static final String SQLSEVER_VARCHAR = "VARCHAR";
    private static final String SQLSEVER_NVARCHAR = "NVARCHAR";
    private static final String SQLSEVER_TEXT = "TEXT";
    private static final String SQLSEVER_NTEXT = "NTEXT";

    private static final String SQLSEVER_BINARY = "BINARY";
    private static final String SQLSEVER_VARBINARY = "VARBINARY";

    private final String databaseVersion;
    private final String driverVersion;

    public SqlSeverTypeMapper(
            String databaseVersion,
            String driverVersion) {
        this.databaseVersion = databaseVersion;
        this.driverVersion = driverVersion;
    }

    @Override
    public DataType mapping(String sqlServerType, int precision, int scale) throws SQLException {
        // A null type name throws NullPointerException here, before the switch.
        sqlServerType = sqlServerType.toUpperCase();

        switch (sqlServerType) {
            case SQLSEVER_BIT:
                return DataTypes.BOOLEAN();
            case SQLSEVER_TINYINT:
                return DataTypes.TINYINT();
            case SQLSEVER_SMALLINT:
                return DataTypes.SMALLINT();
            case SQLSEVER_INT:
                return DataTypes.INT();
            case SQLSEVER_BIGINT:
                return DataTypes.BIGINT();
            case SQLSEVER_DECIMAL:
            case SQLSEVER_NUMERIC:
                // 精度超过38时，映射为DECIMAL(38, 0)
                if(precision > 38){
                    // Example: precision 50 with scale 10 gives DECIMAL(38, 0), so the fraction is
                    // dropped.
                    return DataTypes.DECIMAL(38, 0);
                }

                // Precision up to 38 passes straight through with its scale, e.g. DECIMAL(18,4)
                // gives DECIMAL(18, 4).
                return DataTypes.DECIMAL(precision, scale);
            case SQLSEVER_REAL:
                // REAL maps to single precision, and FLOAT and DOUBLE map to double precision.
                return DataTypes.FLOAT();
            case SQLSEVER_FLOAT:
            case SQLSEVER_DOUBLE:
                return DataTypes.DOUBLE();
            case SQLSEVER_DATE:
                return DataTypes.DATE();
            case SQLSEVER_TIME:
                return DataTypes.TIME();
            case SQLSEVER_DATETIME:
            case SQLSEVER_DATETIME2:
                // DATETIME and DATETIME2 share one TIMESTAMP with Flink's default precision.
                return DataTypes.TIMESTAMP();
            case SQLSEVER_CHAR:
            case SQLSEVER_NCHAR:
            case SQLSEVER_VARCHAR:
            case SQLSEVER_NVARCHAR:
            case SQLSEVER_TEXT:
            case SQLSEVER_NTEXT:
                // Fixed-length, variable and national character types all become an unbounded
                // STRING, so declared lengths are not kept.
                return DataTypes.STRING();
            case SQLSEVER_BINARY:
            case SQLSEVER_VARBINARY:
                return DataTypes.BYTES();
            default:
                // Any name not listed, such as MONEY or UNIQUEIDENTIFIER, becomes STRING.
                return DataTypes.STRING();
        }
    }
}
