/*
 * Runs the connector endpoints and DaapConnectorService against a real MariaDB database created
 * once for the class, and against the PostgreSQL database daap_pg. The tests cover filtered
 * listing, reading live metadata without storing it, syncing that metadata into database, table
 * and field records, copying records to another connector, and converting connector properties
 * between the JDBC, CDC and data-source shapes. Sync tests read back the column types, comments,
 * defaults and nullability declared in the @BeforeAll table.
 */
package com.zenrelix.daap.job;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenrelix.ApiTestBase;
import com.zenrelix.daap.job.service.DaapConnectorService;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Connectors, /api/daap/connector: records, live metadata of MariaDB and PostgreSQL databases
 * synced into the data model, and the property conversions.
 */
class DaapConnectorControllerTest extends ApiTestBase {

    private static final String URL = "/api/daap/connector";

    /**
     * Shared by all tests; each one makes its own connector on it.
     */
    private static final String DB = unique("it_conn_");

    @Autowired
    private DaapConnectorService daapConnectorService;

    @BeforeAll
    static void database() {
        mariadb().execute("CREATE DATABASE " + DB);
        // Declares a key column, a NOT NULL column with default 'x', a nullable decimal, and
        // column and table comments, all of which the sync tests assert back.
        mariadb().execute("CREATE TABLE " + DB + ".orders (id INT PRIMARY KEY COMMENT '主键', name VARCHAR(64) NOT NULL DEFAULT 'x' COMMENT '名称',"
                + " amount DECIMAL(10,2) COMMENT '金额') COMMENT = '订单'");
    }

    @Test
    void createReadUpdateDeleteWithFilters() throws Exception {
        String name = unique("conn-crud-");
        // Two connectors share a name prefix but differ in readonlyState and enabledMark, so each
        // filter below must pick out exactly one of them.
        post(URL, Map.of("dataSourceName", name, "dataSourceType", "MySQL-CDC", "dataSourceProperties", "{}",
                "enabledMark", "1", "readonlyState", "1"));
        post(URL, Map.of("dataSourceName", name + "-rw", "dataSourceType", "MySQL-CDC", "dataSourceProperties", "{}",
                "enabledMark", "0", "readonlyState", "0"));

        JSONArray readonly = list(URL + "/getList", Map.of("dataSourceName", name, "dataSourceType", "MySQL-CDC", "readonlyState", "1"));
        assertEquals(1, readonly.size());
        // The list shows flag "1" as labels: "是" for readonly and "有效" for enabledMark. The detail
        // view uses "开" and "关" instead.
        assertEquals("是", readonly.getJSONObject(0).getString("readonlyState"));
        assertEquals("有效", readonly.getJSONObject(0).getString("enabledMark"));
        JSONObject readWrite = list(URL + "/getList", Map.of("dataSourceName", name, "readonlyState", "0")).getJSONObject(0);
        assertEquals("否", readWrite.getString("readonlyState"));
        assertEquals("无效", readWrite.getString("enabledMark"));
        // A type filter with no matching connector returns an empty list.
        assertTrue(list(URL + "/getList", Map.of("dataSourceName", name, "dataSourceType", "MySQL-JDBC")).isEmpty());

        String id = readonly.getJSONObject(0).getString("id");
        assertEquals("管理员", get(URL + "/" + id).getJSONObject("data").getString("creatorUserId"));
        assertEquals("开", get(URL + "/detail/" + id).getJSONObject("data").getString("enabledMark"));
        assertEquals("更新成功", put(URL + "/" + id, Map.of("dataSourceName", name, "dataSourceType", "MySQL-CDC",
                "enabledMark", "0", "readonlyState", "1")).getString("msg"));
        assertEquals("关", get(URL + "/detail/" + id).getJSONObject("data").getString("enabledMark"));
        assertEquals(400, put(URL + "/unknown-id", Map.of("dataSourceName", name)).getIntValue("code"));
        delete(URL + "/" + id);
        // After the delete, the filter that matched the connector returns nothing.
        assertTrue(list(URL + "/getList", Map.of("dataSourceName", name, "readonlyState", "1")).isEmpty());
    }

    @Test
    void syncReadsTheLiveMariaDbDatabaseAndASecondSyncMakesACopy() throws Exception {
        String id = mariadbConnector(DB, "0");
        // getDbTableList reads the live catalog without storing anything.
        JSONObject live = post(URL + "/getDbTableList/" + id, null).getJSONArray("data").getJSONObject(0);
        assertEquals(DB, live.getString("name"));
        assertEquals("订单", live.getJSONArray("dataTableModels").getJSONObject(0).getString("tableComment"));

        assertEquals(200, post(URL + "/syncDataCatalog/" + id, null).getIntValue("code"));
        // A second sync adds a copy named with a "_copy1" suffix instead of replacing the first
        // records.
        post(URL + "/syncDataCatalog/" + id, null);
        JSONArray tree = post(URL + "/getDbTableListByConnectorId/" + id, null).getJSONArray("data");
        // The names are sorted before comparing, so the check does not depend on the order of the
        // tree.
        assertEquals(List.of(DB, DB + "_copy1"), List.of(tree.getJSONObject(0).getString("name"), tree.getJSONObject(1).getString("name")).stream().sorted().toList());

        // Both stored databases hold the same orders table, so the first node serves.
        String tableId = tree.getJSONObject(0).getJSONArray("dataTableModels").getJSONObject(0).getString("id");
        JSONArray fields = get("/api/daap/data/table/" + tableId).getJSONObject("data").getJSONArray("daapDataFieldList");
        JSONObject key = fields.getJSONObject(0);
        // The key column is stored with primaryKey 1 and allowNull 0, and the type keeps MariaDB's
        // int(11).
        assertEquals(List.of("id", "int(11)", "主键", 1, 0), List.of(key.getString("fieldName"), key.getString("dataType"),
                key.getString("fieldComment"), key.getIntValue("primaryKey"), key.getIntValue("allowNull")));
        JSONObject name = fields.getJSONObject(1);
        // The default is stored with its SQL quotes, as 'x'.
        assertEquals(List.of("varchar(64)", "名称", "'x'"), List.of(name.getString("dataType"), name.getString("fieldComment"), name.getString("defaultValue")));
        assertEquals(1, fields.getJSONObject(2).getIntValue("allowNull"));
        // their connections to the database are closed
        assertEquals(0, mariadb().queryForObject("SELECT COUNT(*) FROM information_schema.PROCESSLIST WHERE DB = ?", Integer.class, DB));
    }

    @Test
    void syncReadsTheLivePostgreSqlDatabase() throws Exception {
        // no port in the URL: PostgreSQL's default
        String id = connector("PostgreSQL-JDBC", Map.of("connector", "jdbc", "url", "jdbc:postgresql://127.0.0.1/daap_pg",
                "username", "daap", "password", "daap"), "1");
        // Reads the schema and the pg_orders table that already exist in daap_pg.
        JSONObject live = post(URL + "/getDbTableList/" + id, null).getJSONArray("data").getJSONObject(0);
        assertEquals("daap", live.getString("schemaName"));
        assertEquals("pg_orders", live.getJSONArray("dataTableModels").getJSONObject(0).getString("name"));
        // Converts the connector's JDBC properties into postgres-cdc properties, with the schema
        // taken from the live database and the database name taken from the URL.
        JSONObject cdc = get(URL + "/DataTypeChang/" + id).getJSONObject("data");
        assertEquals(List.of("postgres-cdc", "daap", "daap_pg"), List.of(cdc.getString("connector"), cdc.getString("schema-name"),
                cdc.getString("database-name")));

        post(URL + "/syncDataCatalog/" + id, null);
        JSONObject table = post(URL + "/getDbTableListByConnectorId/" + id, null).getJSONArray("data").getJSONObject(0)
                .getJSONArray("dataTableModels").getJSONObject(0);
        assertEquals("订单", table.getString("tableComment"));
        JSONArray fields = get("/api/daap/data/table/" + table.getString("id")).getJSONObject("data").getJSONArray("daapDataFieldList");
        assertEquals(List.of("id", 1), List.of(fields.getJSONObject(0).getString("fieldName"), fields.getJSONObject(0).getIntValue("primaryKey")));
        assertEquals(List.of("character varying(64)", "名称", 0), List.of(fields.getJSONObject(1).getString("dataType"),
                fields.getJSONObject(1).getString("fieldComment"), fields.getJSONObject(1).getIntValue("allowNull")));
    }

    @Test
    void copyCopiesStoredDatabasesAndTablesToAnotherConnector() throws Exception {
        String source = mariadbConnector(DB, "0");
        // Two connectors on the same database, each synced, so the target already holds a database
        // with the source's name.
        String target = mariadbConnector(DB, "0");
        post(URL + "/syncDataCatalog/" + source, null);
        post(URL + "/syncDataCatalog/" + target, null);
        JSONObject database = post(URL + "/getDbTableListByConnectorId/" + source, null).getJSONArray("data").getJSONObject(0);
        String tableId = database.getJSONArray("dataTableModels").getJSONObject(0).getString("id");

        // A request without a target id is answered with this message and copies nothing.
        assertEquals("请选择目标连接器信息", post(URL + "/copyDataBaseAndTable", Map.of("daapDataBaseList", List.of())).getString("msg"));
        assertEquals("创建成功", post(URL + "/copyDataBaseAndTable", Map.of("id", target, "daapDataBaseList",
                List.of(Map.of("id", database.getString("id"), "dataTableModelsList", List.of(Map.of("id", tableId)))))).getString("msg"));

        JSONArray copied = post(URL + "/getDbTableListByConnectorId/" + target, null).getJSONArray("data");
        // The tree order is not fixed, so the copy is found by its suffix. The suffix is needed
        // because the target already has a database with that name.
        JSONObject copy = copied.getJSONObject(0).getString("name").endsWith("_copy1") ? copied.getJSONObject(0) : copied.getJSONObject(1);
        assertEquals(DB + "_copy1", copy.getString("name"));
        String copiedTable = copy.getJSONArray("dataTableModels").getJSONObject(0).getString("id");
        // The copied table brings all three field records of orders.
        assertEquals(3, get("/api/daap/data/table/" + copiedTable).getJSONObject("data").getJSONArray("daapDataFieldList").size());
    }

    @Test
    void propertyConversionsOfEachType() throws Exception {
        String mysql = mariadbConnector(DB, "0");
        // typeChang turns JDBC properties into a data-source model: type, host, numeric port and
        // database name.
        assertEquals(List.of("MySQL", "127.0.0.1", 3306, DB), dataSource(get(URL + "/typeChang/" + mysql).getJSONObject("data")));
        JSONObject cdc = get(URL + "/DataTypeChang/" + mysql).getJSONObject("data");
        assertEquals(List.of("mysql-cdc", "127.0.0.1", "3306", DB), List.of(cdc.getString("connector"), cdc.getString("hostname"),
                cdc.getString("port"), cdc.getString("database-name")));
        // fromDataChang goes the other way, from CDC properties to the same model, and takes the
        // port as a number.
        JSONObject fromCdc = post(URL + "/fromDataChang", Map.of("connector", "MySQL-CDC", "hostname", "db", "port", "3307",
                "username", "u", "password", "p", "database-name", "shop")).getJSONObject("data");
        assertEquals(List.of("MySQL", "db", 3307, "shop"), dataSource(fromCdc));

        // The Oracle thin URL host:port:sid yields host, port and database; dbSchema comes from
        // the username.
        assertEquals(List.of("Oracle", "ora", 1521, "orcl"), dataSource(typeChang("Oracle-JDBC", "jdbc:oracle:thin:@ora:1521:orcl")));
        assertEquals("scott", typeChang("Oracle-JDBC", "jdbc:oracle:thin:@ora:1521:orcl").getString("dbSchema"));
        assertEquals(List.of("PostgreSQL", "pg", 5432, "shop"), dataSource(typeChang("PostgreSQL-JDBC", "jdbc:postgresql://pg:5432/shop?ssl=false")));
        assertEquals(List.of("SQLServer", "ms", 1433, "shop"), dataSource(typeChang("SQLServer-JDBC", "jdbc:sqlserver://ms:1433;DatabaseName=shop")));

        // Called on the service directly. SQLServer CDC properties become JDBC properties with a
        // DatabaseName URL and the driver class, and table-name passes through unchanged.
        Map<String, String> jdbc = daapConnectorService.DataTypeChang(JSONObject.parseObject("{\"hostname\":\"ms\",\"port\":\"1433\","
                + "\"database-name\":\"shop\",\"username\":\"sa\",\"password\":\"p\",\"table-name\":\"t\"}"), "SQLServer-CDC");
        assertEquals(List.of("jdbc", "jdbc:sqlserver://ms:1433;DatabaseName=shop", "com.microsoft.sqlserver.jdbc.SQLServerDriver", "t"),
                List.of(jdbc.get("connector"), jdbc.get("url"), jdbc.get("driver"), jdbc.get("table-name")));
        assertEquals("jdbc:oracle:thin:@ora:1521:orcl", daapConnectorService.DataTypeChang(JSONObject.parseObject(
                "{\"hostname\":\"ora\",\"port\":\"1521\",\"database-name\":\"orcl\"}"), "Oracle-CDC").get("url"));
    }

    /**
     * Builds JDBC properties from the given URL with username "scott", converts them, and turns
     * the returned object into a JSONObject for field access.
     */
    private JSONObject typeChang(String type, String url) {
        return (JSONObject) JSONObject.toJSON(daapConnectorService.typeChang(JSONObject.parseObject(
                "{\"url\":\"" + url + "\",\"username\":\"scott\",\"password\":\"p\"}"), type));
    }

    /**
     * Collects the four data-source fields into one list so that a single assertEquals checks them
     * all. The port is read as an int.
     */
    private static List<Object> dataSource(JSONObject model) {
        return List.of(model.getString("dbType"), model.getString("host"), model.getIntValue("port"), model.getString("dbName"));
    }
}
