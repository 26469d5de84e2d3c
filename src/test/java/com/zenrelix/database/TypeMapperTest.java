/*
 * Calls the MySQL, PostgreSQL and Oracle type mappers directly, with no database. Each call passes
 * a source column type with a precision and a scale, and compares the text of the Flink type that
 * comes back. The MySQL cases cover tinyint as boolean, unsigned widening, and the default and
 * capped decimal precision. The PostgreSQL cases read the size from inside the type name and map
 * array types. The Oracle cases cover the scale forms of NUMBER and RAW.
 */
package com.zenrelix.database;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Source column types to the Flink types of the generated DDL (the plain MySQL types are checked
 * through the capture routes; Oracle, which no server here serves, only here).
 */
class TypeMapperTest {

    private final MySqlTypeMapper mysql = new MySqlTypeMapper("Mysql5.7", "Mysql8");

    private final PostgresTypeMapper postgres = new PostgresTypeMapper("PostgresSql", "11.x");

    private String mysql(String type, int precision, int scale) throws Exception {
        return mysql.mapping(type, precision, scale).toString();
    }

    private final OracleTypeMapper oracle = new OracleTypeMapper("Oracle", "12.2");

    private String postgres(String type, int precision, int scale) throws Exception {
        return postgres.mapping(type, precision, scale).toString();
    }

    @Test
    void mysqlTypes() throws Exception {
        // Precision 1 on tinyint gives BOOLEAN, while a width of 4 gives TINYINT.
        assertEquals("BOOLEAN", mysql("tinyint", 1, 0));
        assertEquals("TINYINT", mysql("tinyint", 4, 0));
        // Unsigned types move to a wider signed type: tinyint unsigned becomes SMALLINT and int
        // unsigned becomes BIGINT, with zerofill making no difference. bigint unsigned has no
        // wider integer and becomes DECIMAL(20, 0).
        assertEquals("SMALLINT", mysql("tinyint unsigned", 3, 0));
        assertEquals("BIGINT", mysql("int unsigned zerofill", 10, 0));
        assertEquals("DECIMAL(20, 0)", mysql("bigint unsigned", 20, 0));
        // An unsigned decimal gains one digit of precision, so 10,2 becomes DECIMAL(11, 2).
        assertEquals("DECIMAL(11, 2)", mysql("decimal unsigned", 10, 2));
        // Precision 0 falls back to 10, and 65 is cut to 38, the largest precision Flink's DECIMAL
        // allows, while the scale of 4 is kept.
        assertEquals("DECIMAL(10, 0)", mysql("decimal", 0, 0));
        assertEquals("DECIMAL(38, 4)", mysql("decimal", 65, 4));
        assertEquals("STRING", mysql("char", 0, 0));
        // A precision as large as Integer.MAX_VALUE still gives TIMESTAMP(0).
        assertEquals("TIMESTAMP(0)", mysql("timestamp", Integer.MAX_VALUE, 0));
        assertEquals("BYTES", mysql("longblob", 0, 0));
        // geometry has no Flink counterpart here and falls back to STRING.
        assertEquals("STRING", mysql("geometry", 0, 0));
    }

    @Test
    void postgresTypes() throws Exception {
        assertEquals("INT", postgres("int4", 0, 0));
        // The size is read from the type text: numeric(10,2) gives DECIMAL(10, 2) although both
        // arguments are 0, and a bare numeric gives DECIMAL(38, 18).
        assertEquals("DECIMAL(10, 2)", postgres("numeric(10,2)", 0, 0));
        assertEquals("DECIMAL(38, 18)", postgres("numeric", 0, 0));
        assertEquals("VARCHAR(64)", postgres("character varying(64)", 0, 0));
        // bpchar takes its length from the precision argument instead.
        assertEquals("CHAR(3)", postgres("bpchar", 3, 0));
        assertEquals("TIMESTAMP(6)", postgres("timestamp(6) without time zone", 0, 0));
        assertEquals("TIMESTAMP_LTZ(0)", postgres("timestamptz", 0, 0));
        assertEquals("DOUBLE", postgres("double precision", 0, 0));
        // Both the underscore name _int4 and the bracket form bigint[] map to an ARRAY of the
        // element type.
        assertEquals("ARRAY<INT>", postgres("_int4", 0, 0));
        assertEquals("ARRAY<BIGINT>", postgres("bigint[]", 0, 0));
        assertEquals("STRING", postgres("jsonb", 0, 0));
    }

    @Test
    void oracleNumbersAndRaw() throws Exception {
        // Precision 0 with scale -127 gives DECIMAL(38, 18).
        assertEquals("DECIMAL(38, 18)", oracle.mapping("NUMBER", 0, -127).toString());
        // A negative scale adds digits before the point: precision 5 with scale -2 gives 5 + 2 = 7
        // digits and scale 0.
        assertEquals("DECIMAL(7, 0)", oracle.mapping("NUMBER", 5, -2).toString());
        // The type name matches whatever its case.
        assertEquals("DECIMAL(10, 2)", oracle.mapping("number", 10, 2).toString());
        // RAW maps to BYTES.
        assertEquals("BYTES", oracle.mapping("RAW", 16, 0).toString());
    }
}
