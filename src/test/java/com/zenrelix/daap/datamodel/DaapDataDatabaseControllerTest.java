/*
 * Runs the data-model database endpoints against a live MariaDB server. Each test first creates a
 * real, uniquely named database with SQL and a connector pointing at it, then manages database
 * records through the API. Deleting a record drops the real database for a read-write connector,
 * but for a read-only one it removes only the stored records. No rows are shared between the two
 * tests.
 */
package com.zenrelix.daap.datamodel;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenrelix.ApiTestBase;
import org.junit.jupiter.api.Test;

import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Data-model databases, /api/daap/data/database.
 */
class DaapDataDatabaseControllerTest extends ApiTestBase {

    private static final String URL = "/api/daap/data/database";

    @Test
    void createReadUpdateAndDeleteDropsTheRealDatabase() throws Exception {
        String db = unique("it_dbm_");
        mariadb().execute("CREATE DATABASE " + db);
        // A connector with readonly flag "0"; the tree node checked below shows the read-write
        // label for it.
        String connector = mariadbConnector(db, "0");
        assertEquals("创建成功", post(URL, Map.of("connectorId", connector, "dbName", db, "enabledMark", 1)).getString("msg"));
        // Posting the same dbName again does not fail or overwrite: it stores a second record
        // named with a "_copy1" suffix.
        post(URL, Map.of("connectorId", connector, "dbName", db));

        // Sorted ascending by dbName, so the original comes before its "_copy1" record at index 1.
        // The dbName filter also matches the suffixed name.
        JSONArray rows = list(URL + "/getList", Map.of("dbName", db, "sidx", "dbName", "sort", "asc"));
        assertEquals(db, rows.getJSONObject(0).getString("dbName"));
        assertEquals(db + "_copy1", rows.getJSONObject(1).getString("dbName"));
        assertEquals("管理员", rows.getJSONObject(0).getString("creatorUserId"));
        String id = rows.getJSONObject(0).getString("id");

        JSONArray tree = post(URL + "/getAllList", null).getJSONArray("data");
        // Picks this connector's node out of the whole tree by fullId; get() throws if the
        // connector is missing.
        JSONObject node = tree.stream().map(JSONObject.class::cast).filter(n -> connector.equals(n.getString("fullId"))).findFirst().get();
        assertEquals("读写", node.getString("readonlyStateStr"));
        // Both records, the original and its copy, hang under the one connector node.
        assertEquals(2, node.getJSONArray("children").size());

        assertEquals(db, get(URL + "/" + id).getJSONObject("data").getString("dbName"));
        assertEquals("开", get(URL + "/detail/" + id).getJSONObject("data").getString("enabledMark"));
        assertEquals("更新成功", put(URL + "/" + id, Map.of("connectorId", connector, "dbName", db, "comment", "备注")).getString("msg"));
        assertEquals("备注", get(URL + "/" + id).getJSONObject("data").getString("comment"));
        // An unknown id is reported as code 400 inside the response body.
        assertEquals(400, put(URL + "/unknown-id", Map.of("dbName", db)).getIntValue("code"));

        assertEquals("删除成功", delete(URL + "/" + id).getString("msg"));
        // The real database is gone after the delete.
        assertTrue(mariadb().queryForList("SHOW DATABASES LIKE '" + db + "'").isEmpty());
        // Only the "_copy1" record is left, and the same dbName filter still finds it.
        assertEquals(1, list(URL + "/getList", Map.of("dbName", db)).size());
    }

    @Test
    void deleteKeepsTheDatabaseOfAReadOnlyConnectorAndRemovesItsTables() throws Exception {
        String db = unique("it_dbro_");
        mariadb().execute("CREATE DATABASE " + db);
        mariadb().execute("CREATE TABLE " + db + ".t (id INT PRIMARY KEY)");
        // Readonly flag "1"; syncing the catalog stores the live database and its table t as
        // records.
        String connector = mariadbConnector(db, "1");
        post("/api/daap/connector/syncDataCatalog/" + connector, null);
        JSONObject database = post("/api/daap/connector/getDbTableListByConnectorId/" + connector, null).getJSONArray("data").getJSONObject(0);
        String tableId = database.getJSONArray("dataTableModels").getJSONObject(0).getString("id");

        delete(URL + "/" + database.getString("id"));
        // The real database survives the delete, but both its database record and its table record
        // are removed.
        assertEquals(1, mariadb().queryForList("SHOW DATABASES LIKE '" + db + "'").size());
        assertTrue(list(URL + "/getList", Map.of("dbName", db)).isEmpty());
        assertEquals(null, get("/api/daap/data/table/" + tableId).get("data"));
    }
}
