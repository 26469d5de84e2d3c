/*
 * Runs the data-model table endpoints against real MariaDB and PostgreSQL databases and checks the
 * resulting DDL by reading information_schema. Plain create and update only store records. The
 * commit endpoints also create or alter the physical table, and delete drops it only when it was
 * created. Field lists are built with the field helpers, and the columns and pgColumns helpers
 * render the live schema as one string, so each check is a single equality.
 */
package com.zenrelix.daap.datamodel;

import com.alibaba.fastjson.JSONObject;
import com.zenrelix.ApiTestBase;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Data-model tables, /api/daap/data/table, and their DDL on the connector's real database.
 */
class DaapDataTableControllerTest extends ApiTestBase {

    private static final String URL = "/api/daap/data/table";

    private static final String DB = unique("it_tbl_");

    @BeforeAll
    static void database() {
        mariadb().execute("CREATE DATABASE " + DB);
    }

    /**
     * Each call makes a new read-write connector plus a database record on DB and returns that
     * record's id. Because the connector is new, its list holds just that one database.
     */
    private String databaseId() throws Exception {
        String connector = mariadbConnector(DB, "0");
        post("/api/daap/data/database", Map.of("connectorId", connector, "dbName", DB));
        return post("/api/daap/connector/getDbTableListByConnectorId/" + connector, null).getJSONArray("data").getJSONObject(0).getString("id");
    }

    private String tableId(String databaseId, String tableName) throws Exception {
        return list(URL + "/getList", Map.of("tableName", tableName, "databaseId", databaseId)).getJSONObject(0).getString("id");
    }

    /**
     * Renders each column as "name type key comment", joined by commas in column order. An empty
     * COLUMN_KEY leaves two spaces, as in "c decimal(10,2)  C", and a missing table yields "".
     */
    private String columns(String table) {
        return String.join(",", mariadb().queryForList("SELECT CONCAT(COLUMN_NAME, ' ', COLUMN_TYPE, ' ', COLUMN_KEY, ' ', COLUMN_COMMENT)"
                + " FROM information_schema.COLUMNS WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ? ORDER BY ORDINAL_POSITION", String.class, DB, table));
    }

    /**
     * allowNull is 1 - primaryKey, so key fields are NOT NULL and other fields are nullable, and
     * the comment is the upper-cased name. For example, field("a", "int", "", 1, "") gives
     * primaryKey 1, allowNull 0 and comment "A".
     */
    private static Map<String, Object> field(String name, String type, String length, int primaryKey, String status) {
        return field(name, type, length, primaryKey, 1 - primaryKey, name.toUpperCase(), status);
    }

    /**
     * An empty creatFieldStatus marks a field as not yet on the database; "已创建" marks one that
     * already exists.
     */
    private static Map<String, Object> field(String name, String type, String length, int primaryKey, int allowNull, String comment, String status) {
        return Map.of("fieldName", name, "dataType", type, "dataLength", length, "primaryKey", primaryKey, "allowNull", allowNull,
                "fieldComment", comment, "creatFieldStatus", status);
    }

    @Test
    void createReadUpdateDeleteOfAStoredTable() throws Exception {
        String databaseId = databaseId();
        String name = unique("meta_");
        // A plain create stores the record only. The table therefore reads as not created, even
        // though its field carries the created status.
        assertEquals("创建成功", post(URL, Map.of("tableName", name, "tableComment", "元数据", "databaseId", databaseId, "enabledMark", "1",
                "daapDataFieldList", List.of(field("a", "int", "", 1, "已创建")))).getString("msg"));

        JSONObject row = list(URL + "/getList", Map.of("tableName", name, "databaseId", databaseId)).getJSONObject(0);
        assertEquals(List.of("生效", "未创建", "管理员"), List.of(row.getString("enabledMark"), row.getString("creatTableStatus"), row.getString("creatorUserId")));
        String id = row.getString("id");
        assertEquals("已创建", get(URL + "/" + id).getJSONObject("data").getJSONArray("daapDataFieldList").getJSONObject(0).getString("creatFieldStatus"));
        assertEquals("开", get(URL + "/detail/" + id).getJSONObject("data").getString("enabledMark"));

        // The update replaces the stored field list, giving two fields afterwards.
        assertEquals("更新成功", put(URL + "/" + id, Map.of("tableName", name, "tableComment", "改", "databaseId", databaseId,
                "daapDataFieldList", List.of(field("a", "int", "", 1, ""), field("b", "int", "", 0, "")))).getString("msg"));
        assertEquals(2, get(URL + "/" + id).getJSONObject("data").getJSONArray("daapDataFieldList").size());
        assertEquals(400, put(URL + "/unknown-id", Map.of("tableName", name)).getIntValue("code"));

        // never created on the database, so nothing is dropped
        assertEquals("删除成功", delete(URL + "/" + id).getString("msg"));
        assertNull(get(URL + "/" + id).get("data"));
    }

    @Test
    void commitCreateUpdateAndFieldSyncChangeTheRealTable() throws Exception {
        String databaseId = databaseId();
        // commitCreat stores the record and runs CREATE TABLE. Fields a and b form a composite
        // primary key, and the hyphen in "ddl-t" means the table name must be quoted in the DDL.
        assertEquals("保存并创建物理表结构成功", post(URL + "/commitCreat", Map.of("tableName", "ddl-t", "tableComment", "表", "databaseId", databaseId,
                "daapDataFieldList", List.of(field("a", "int", "", 1, ""), field("b", "varchar", "20", 1, ""), field("c", "decimal", "10,2", 0, "")))).getString("msg"));
        // An int with empty length comes out as MariaDB's int(11). decimal takes its "10,2" length
        // as precision and scale.
        assertEquals("a int(11) PRI A,b varchar(20) PRI B,c decimal(10,2)  C", columns("ddl-t"));
        String id = tableId(databaseId, "ddl-t");

        assertEquals("更新成功", put(URL + "/commitUpdate" + id, Map.of("tableName", "ddl-t", "tableComment", "新表", "databaseId", databaseId,
                "daapDataFieldList", List.of(field("a", "int", "", 1, "已创建"), field("b", "varchar", "20", 1, "已创建"), field("c", "decimal", "12,3", 0, "已创建"),
                        field("d", "char", "5", 0, "")))).getString("msg"));
        assertEquals("a int(11) PRI A,b varchar(20) PRI B,c decimal(12,3)  C,d char(5)  D", columns("ddl-t"));
        assertEquals("新表", mariadb().queryForObject("SELECT TABLE_COMMENT FROM information_schema.TABLES WHERE TABLE_SCHEMA = ? AND TABLE_NAME = 'ddl-t'",
                String.class, DB));

        // creatFieldInfo applies just the listed fields to the real table, so d becomes char(8).
        assertEquals("同步成功", put(URL + "/creatFieldInfo" + id, Map.of("tableName", "ddl-t", "databaseId", databaseId,
                "daapDataFieldList", List.of(field("d", "char", "8", 0, "已创建")))).getString("msg"));
        assertTrue(columns("ddl-t").endsWith("d char(8)  D"));
        // A field that is not on the real table, zz, is rejected with code 400.
        assertEquals(400, put(URL + "/creatFieldInfo" + id, Map.of("tableName", "ddl-t", "databaseId", databaseId,
                "daapDataFieldList", List.of(field("zz", "int", "", 0, "")))).getIntValue("code"));

        // This table was created physically, so delete drops it, and columns then returns "".
        delete(URL + "/" + id);
        assertEquals("", columns("ddl-t"));
    }

    @Test
    void commitCreateUpdateFieldSyncAndDeleteOnPostgreSql() throws Exception {
        String connector = connector("PostgreSQL-JDBC", Map.of("connector", "jdbc", "url", "jdbc:postgresql://127.0.0.1:5432/daap_pg",
                "username", "daap", "password", "daap"), "0");
        post("/api/daap/data/database", Map.of("connectorId", connector, "dbName", "daap_pg"));
        String databaseId = post("/api/daap/connector/getDbTableListByConnectorId/" + connector, null).getJSONArray("data").getJSONObject(0).getString("id");
        String table = unique("Pg_ddl_");
        // The quote in the table comment "O'表" must be escaped by the generated COMMENT statement,
        // or the create would fail.
        assertEquals("保存并创建物理表结构成功", post(URL + "/commitCreat", Map.of("tableName", table, "tableComment", "O'表", "databaseId", databaseId,
                "daapDataFieldList", List.of(field("a", "int", "", 1, ""), field("b", "varchar", "20", 1, ""), field("c", "numeric", "10,2", 0, "")))).getString("msg"));
        // PostgreSQL reports int as integer and varchar as character varying. Nullable columns get
        // no NOT NULL, and the table comment follows " / ".
        assertEquals("a integer NOT NULL PRI A,b character varying(20) NOT NULL PRI B,c numeric(10,2) C / O'表", pgColumns(table));
        String id = tableId(databaseId, table);

        // c changes from numeric to bigint with allowNull 0 and comment "金额", so the update has to
        // add NOT NULL and replace the column comment as well as the type.
        put(URL + "/commitUpdate" + id, Map.of("tableName", table, "tableComment", "新表", "databaseId", databaseId, "daapDataFieldList",
                List.of(field("a", "int", "", 1, "已创建"), field("b", "varchar", "30", 1, "已创建"), field("c", "bigint", "", 0, 0, "金额", "已创建"),
                        field("d", "char", "5", 0, ""))));
        assertEquals("a integer NOT NULL PRI A,b character varying(30) NOT NULL PRI B,c bigint NOT NULL 金额,d character(5) D / 新表", pgColumns(table));

        assertEquals("同步成功", put(URL + "/creatFieldInfo" + id, Map.of("tableName", table, "databaseId", databaseId,
                "daapDataFieldList", List.of(field("d", "char", "8", 0, "已创建")))).getString("msg"));
        assertTrue(pgColumns(table).endsWith("d character(8) D / 新表"));
        assertEquals("删除成功", delete(URL + "/" + id).getString("msg"));
        assertEquals("", pgColumns(table));
    }

    /**
     * The PostgreSQL table's columns (type, NOT NULL, PRI, comment) and its comment, or "" when there is no such table.
     */
    private static String pgColumns(String table) {
        // Produces one row per table in schema daap through GROUP BY on the relation. a.attnum =
        // ANY(indkey) marks primary-key columns, col_description and obj_description supply the
        // comments, and String.join over zero rows gives "".
        return String.join("", postgres("daap_pg").queryForList(
                "SELECT string_agg(c.column_name || ' ' || format_type(a.atttypid, a.atttypmod) || CASE WHEN c.is_nullable = 'NO' THEN ' NOT NULL' ELSE '' END"
                        + " || CASE WHEN a.attnum = ANY(i.indkey) THEN ' PRI' ELSE '' END || ' ' || COALESCE(col_description(a.attrelid, a.attnum), ''), ','"
                        + " ORDER BY c.ordinal_position) || ' / ' || obj_description(a.attrelid, 'pg_class') FROM information_schema.columns c"
                        + " JOIN pg_attribute a ON a.attrelid = format('%I.%I', c.table_schema, c.table_name)::regclass AND a.attname = c.column_name"
                        + " LEFT JOIN pg_index i ON i.indrelid = a.attrelid AND i.indisprimary"
                        + " WHERE c.table_schema = 'daap' AND c.table_name = ? GROUP BY a.attrelid", String.class, table));
    }

    @Test
    void commitCreateOfATableWithoutPrimaryKey() throws Exception {
        String databaseId = databaseId();
        // Every field has primaryKey 0, so the table is created with no key column and x stays
        // nullable.
        post(URL + "/commitCreat", Map.of("tableName", "nopk_t", "tableComment", "无主键", "databaseId", databaseId,
                "daapDataFieldList", List.of(field("x", "int", "", 0, ""))));
        assertEquals("x int(11)  X", columns("nopk_t"));
    }
}
