/*
 * Maps a PostgreSQL column type to a Flink DataType in one recursive method. mapping lowercases
 * the name and moves any length written in parentheses into precision and scale, replacing the
 * values passed in. It then unwraps array forms by recursing on the element type and switches on
 * the bare name. timePrecision bounds the fractional seconds of time types.
 */
package com.zenrelix.database;

import java.sql.SQLException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.flink.table.api.DataTypes;
import org.apache.flink.table.types.DataType;

/**
 * PostgreSQL column types to Flink types, for the generated DDL. The type comes by its internal
 * name (int4, bpchar, _int4 ...) or its SQL name (integer, character varying ...), its length
 * either as precision and scale or still in the name ("numeric(10,2)"). An unknown type gives
 * STRING.
 */
public class PostgresTypeMapper implements JdbcDialectTypeMapper {

    /**
     * Matches a length with optional scale: in numeric(10,2) group 1 is 10 and group 2 is 2; in
     * varchar(50) group 2 is null.
     */
    private static final Pattern LENGTH = Pattern.compile("\\((\\d+)(?:\\s*,\\s*(\\d+))?\\)");

    private final String databaseVersion;
    private final String driverVersion;

    public PostgresTypeMapper(String databaseVersion, String driverVersion) {
        this.databaseVersion = databaseVersion;
        this.driverVersion = driverVersion;
    }

    @Override
    public DataType mapping(String typeName, int precision, int scale) throws SQLException {
        String pgType = typeName.toLowerCase().trim();
        Matcher length = LENGTH.matcher(pgType);
        // Only the first parenthesized pair is used. For "timestamp(3) with time zone", precision
        // becomes 3 and scale 0. Removing the match leaves a double space, which is collapsed, so
        // the switch sees "timestamp with time zone".
        if (length.find()) {
            precision = Integer.parseInt(length.group(1));
            scale = length.group(2) == null ? 0 : Integer.parseInt(length.group(2));
            pgType = length.replaceFirst("").replaceAll("\\s+", " ").trim();
        }
        // An internal array name such as _numeric maps to ARRAY of its element type, recursing
        // with the same precision and scale: precision 10 and scale 2 give ARRAY<DECIMAL(10, 2)>.
        if (pgType.startsWith("_")) {
            return DataTypes.ARRAY(mapping(pgType.substring(1), precision, scale));
        }
        // The SQL form drops one pair of brackets per call, so int4[][] becomes ARRAY<ARRAY<INT>>.
        if (pgType.endsWith("[]")) {
            return DataTypes.ARRAY(mapping(pgType.substring(0, pgType.length() - 2), precision, scale));
        }
        switch (pgType) {
            case "bool":
            case "boolean":
                return DataTypes.BOOLEAN();
            case "bytea":
                return DataTypes.BYTES();
            case "int2":
            case "smallint":
            case "smallserial":
            case "serial2":
                return DataTypes.SMALLINT();
            case "int4":
            case "int":
            case "integer":
            case "serial":
            case "serial4":
                return DataTypes.INT();
            case "int8":
            case "bigint":
            case "bigserial":
            case "serial8":
                return DataTypes.BIGINT();
            case "float4":
            case "real":
                return DataTypes.FLOAT();
            case "float8":
            case "double precision":
                return DataTypes.DOUBLE();
            // Values above Flink's limit of 38 are capped: numeric(50,10) gives DECIMAL(38, 10).
            case "numeric":
            case "decimal":
                // an unbounded numeric, as Flink's own PostgreSQL catalog reads it
                return precision > 0 ? DataTypes.DECIMAL(Math.min(precision, 38), Math.min(scale, 38)) : DataTypes.DECIMAL(38, 18);
            // A precision of 0, meaning no known length, gives STRING instead of a zero-length
            // CHAR.
            case "bpchar":
            case "char":
            case "character":
                return precision > 0 ? DataTypes.CHAR(precision) : DataTypes.STRING();
            case "varchar":
            case "character varying":
                return precision > 0 ? DataTypes.VARCHAR(precision) : DataTypes.STRING();
            case "date":
                return DataTypes.DATE();
            case "time":
            case "time without time zone":
                return DataTypes.TIME(timePrecision(precision));
            case "timestamp":
            case "timestamp without time zone":
                return DataTypes.TIMESTAMP(timePrecision(precision));
            case "timestamptz":
            case "timestamp with time zone":
                return DataTypes.TIMESTAMP_WITH_LOCAL_TIME_ZONE(timePrecision(precision));
            default:
                // text, json, jsonb, uuid, xml and any other type
                return DataTypes.STRING();
        }
    }

    /**
     * A precision of 0 to 9 is kept as given; any other value, negative or larger, becomes 0, so a
     * precision of 12 yields TIMESTAMP(0).
     */
    private static int timePrecision(int precision) {
        return precision >= 0 && precision <= 9 ? precision : 0;
    }
}
