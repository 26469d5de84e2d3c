/*
 * Maps an Oracle column type name, with the precision and scale reported for it, to a Flink table
 * DataType. The name is upper-cased and matched exactly against the constants, so it must be the
 * bare type name with no length in parentheses; any unlisted name falls back to STRING. Only
 * NUMBER adjusts precision and scale, keeping them within the 38 digits Flink's DECIMAL allows;
 * other types pass precision straight through or ignore it. The version strings given to the
 * constructor are only stored.
 */
package com.zenrelix.database;

import java.sql.SQLException;

import org.apache.flink.annotation.Internal;
import org.apache.flink.table.api.DataTypes;
import org.apache.flink.table.types.DataType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Internal
public class OracleTypeMapper implements JdbcDialectTypeMapper {

    private static final Logger LOG = LoggerFactory.getLogger(OracleTypeMapper.class);

    // --------------------------原生类型-------------------------

    private static final String ORACLE_CHAR = "CHAR";
    private static final String ORACLE_VARCHAR2 = "VARCHAR2";
    private static final String ORACLE_NVARCHAR2 = "NVARCHAR2";
    private static final String ORACLE_ROWID = "ROW";

    // 数值类型
    private static final String ORACLE_NUMBER = "NUMBER";
    private static final String ORACLE_DECIMAL = "DECIMAL";
    // Float 类型
    private static final String ORACLE_FLOAT = "FLOAT";
    private static final String ORACLE_BINARY_FLOAT = "BINARY_FLOAT";
    private static final String ORACLE_BINARY_DOUBLE = "BINARY_DOUBLE";

    // 时间类型
    private static final String ORACLE_DATE = "DATE";
    private static final String ORACLE_TIMESTAMP = "TIMESTAMP";
    private static final String ORACLE_TIMESTAMP_WITH_TIME_ZONE = "TIMESTAMP WITH TIME ZONE";
    private static final String ORACLE_TIMESTAMP_WITH_LOCAL_TIME_ZONE = "TIMESTAMP WITH LOCAL TIME ZONE";
    private static final String ORACLE_INTERVAL_YEAR_TO_MONTH = "INTERVAL YEAR TO MONTH";
    private static final String ORACLE_INTERVAL_DAY_TO_SECOND = "INTERVAL DAY TO SECOND";

    // 大字段类型
    private static final String ORACLE_CLOB = "CLOB";
    private static final String ORACLE_NCLOB = "NCLOB";
    private static final String ORACLE_BLOB = "BLOB";
    private static final String ORACLE_BFILE = "BFILE";
    private static final String ORACLE_RAW = "RAW";
    private static final String ORACLE_XMLTYPE = "XMLTYPE";

    // -------------------------------------------------------

    private final String databaseVersion;
    private final String driverVersion;

    public OracleTypeMapper(
            String databaseVersion,
            String driverVersion) {
        this.databaseVersion = databaseVersion;
        this.driverVersion = driverVersion;
    }

    @Override
    public DataType mapping(String oracleType, int precision, int scale) throws SQLException {
        // A null type name throws NullPointerException here, before the switch.
        oracleType = oracleType.toUpperCase();
        switch (oracleType) {
            case ORACLE_CHAR:
                return DataTypes.CHAR(precision);
            case ORACLE_VARCHAR2:
            case ORACLE_NVARCHAR2:
                return DataTypes.VARCHAR(precision);
            case ORACLE_ROWID:
                return DataTypes.ROW();
            case ORACLE_NUMBER:
                // 精度超过38时，映射为DECIMAL(38, 0)
                if(precision > 38){
                    // Example: precision 40 with scale 5 gives DECIMAL(38, 0), so the fraction is
                    // dropped.
                    return DataTypes.DECIMAL(38, 0);
                }
                // an unconstrained NUMBER (precision 0), as an unbounded PostgreSQL numeric
                if(precision == 0){
                    // Reached whatever the scale, as long as precision is 0.
                    return DataTypes.DECIMAL(38, 18);
                }
                // a negative scale rounds left of the point: whole numbers of precision - scale digits
                if(scale < 0){
                    // Example: NUMBER(5,-2) gives DECIMAL(7, 0); the digit count is capped at 38.
                    return DataTypes.DECIMAL(Math.min(precision - scale, 38), 0);
                }

                // Precision up to 38 other than 0, with scale 0 or more, passes straight through,
                // e.g. NUMBER(10,2) gives DECIMAL(10, 2).
                return DataTypes.DECIMAL(precision, scale);
            case ORACLE_DECIMAL:
                // DECIMAL gets none of NUMBER's adjustments for precision above 38, 0 or negative
                // scale.
                return DataTypes.DECIMAL(precision, scale);
            case ORACLE_FLOAT:
                return DataTypes.FLOAT();
            case ORACLE_BINARY_FLOAT:
                return DataTypes.FLOAT();
            case ORACLE_BINARY_DOUBLE:
                return DataTypes.DOUBLE();
            case ORACLE_DATE:
                return DataTypes.DATE();
            case ORACLE_TIMESTAMP:
            case ORACLE_TIMESTAMP_WITH_TIME_ZONE:
            case ORACLE_TIMESTAMP_WITH_LOCAL_TIME_ZONE:
                // All three timestamp kinds map to one plain TIMESTAMP, so the time zone kind is
                // not kept in the type.
                return DataTypes.TIMESTAMP();
            case ORACLE_INTERVAL_YEAR_TO_MONTH:
                return DataTypes.INTERVAL(DataTypes.MONTH());
            case ORACLE_INTERVAL_DAY_TO_SECOND:
                return DataTypes.INTERVAL(DataTypes.SECOND());
            case ORACLE_CLOB:
            case ORACLE_NCLOB:
                return DataTypes.STRING();
            case ORACLE_BLOB:
            case ORACLE_BFILE:
                return DataTypes.BYTES();
            case ORACLE_RAW:
                return DataTypes.BYTES();
            case ORACLE_XMLTYPE:
                return DataTypes.STRING();
            default:
                // Any name not matched above, including a name with a length in parentheses,
                // becomes STRING.
                return DataTypes.STRING();
        }
    }
}
