/*
 * Drives the data-source routes end to end through MockMvc, checking the msg and code of each
 * answer. A row is created, found through the list, read through the raw get and the detail view,
 * updated, deleted, and then read again without error. Each test builds its names with unique, so
 * the name filter matches only rows made by that test. The routes render enabledMark differently:
 * get gives the stored "1", while list and detail each give their own display label.
 */
package com.zenrelix.daap;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenrelix.ApiTestBase;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Legacy data sources, /api/daap/DaapDataSource.
 */
class DaapDataSourceControllerTest extends ApiTestBase {

    private static final String URL = "/api/daap/DaapDataSource";

    @Test
    void createReadUpdateDelete() throws Exception {
        String name = unique("ds-");
        assertEquals("创建成功", post(URL, Map.of("dataSourceName", name, "dataSourceType", "MySQL-JDBC",
                "dataSourceProperties", "{}", "enabledMark", "1")).getString("msg"));

        // The name filter also matches by prefix, as listFiltersOrdersAndPages relies on. Here the
        // nanoTime suffix makes the name unique, so row 0 is the row just created.
        JSONObject row = list(URL + "/getList", Map.of("dataSourceName", name)).getJSONObject(0);
        assertEquals("有效", row.getString("enabledMark"));
        assertEquals("管理员", row.getString("creatorUserId"));
        String id = row.getString("id");

        // The raw get answers the stored flag, while detail maps the same "1" to a label that
        // differs from the one the list gives.
        assertEquals("1", get(URL + "/" + id).getJSONObject("data").getString("enabledMark"));
        assertEquals("开", get(URL + "/detail/" + id).getJSONObject("data").getString("enabledMark"));

        // The update body leaves out dataSourceProperties and flips enabledMark to "0". Only the
        // flag's new label and the unchanged creator are checked.
        assertEquals("更新成功", put(URL + "/" + id, Map.of("dataSourceName", name, "dataSourceType", "MySQL-JDBC",
                "enabledMark", "0")).getString("msg"));
        JSONObject updated = list(URL + "/getList", Map.of("dataSourceName", name)).getJSONObject(0);
        assertEquals("无效", updated.getString("enabledMark"));
        assertEquals("管理员", updated.getString("creatorUserId"));

        assertEquals("删除成功", delete(URL + "/" + id).getString("msg"));
        // After the delete, the name filter finds no rows.
        assertTrue(list(URL + "/getList", Map.of("dataSourceName", name)).isEmpty());
        // no such row: no data, and no failure
        assertEquals(List.of(200, 200), List.of(get(URL + "/" + id).getIntValue("code"), get(URL + "/detail/" + id).getIntValue("code")));
    }

    @Test
    void listFiltersOrdersAndPages() throws Exception {
        String prefix = unique("dsf-");
        // Sort codes 3, 1 and 2 are out of name order, so sorting by sortCode can be told apart
        // from name or insertion order.
        post(URL, Map.of("dataSourceName", prefix + "a", "dataSourceType", "MySQL-JDBC", "sortCode", 3));
        post(URL, Map.of("dataSourceName", prefix + "b", "dataSourceType", "PostgreSQL-JDBC", "sortCode", 1));
        post(URL, Map.of("dataSourceName", prefix + "c", "dataSourceType", "MySQL-JDBC", "sortCode", 2));

        // The prefix plus the type keeps a and c, which are both MySQL-JDBC, so 2.
        assertEquals(2, list(URL + "/getList", Map.of("dataSourceName", prefix, "dataSourceType", "MySQL-JDBC")).size());

        // Ascending by sortCode gives b (1), c (2), a (3), so b is first and a is at index 2.
        JSONArray ascending = list(URL + "/getList", Map.of("dataSourceName", prefix, "sidx", "sortCode", "sort", "ASC"));
        assertEquals(prefix + "b", ascending.getJSONObject(0).getString("dataSourceName"));
        assertEquals(prefix + "a", ascending.getJSONObject(2).getString("dataSourceName"));

        // Descending gives a, c, b. With pageSize 2, page 2 holds only the third row, b, while
        // total still counts all 3. The lowercase "desc" is accepted here, as "ASC" is above.
        JSONObject page = post(URL + "/getList", Map.of("dataSourceName", prefix, "currentPage", 2, "pageSize", 2,
                "sidx", "sortCode", "sort", "desc")).getJSONObject("data");
        assertEquals(3, page.getJSONObject("pagination").getIntValue("total"));
        assertEquals(prefix + "b", page.getJSONArray("list").getJSONObject(0).getString("dataSourceName"));
    }

    @Test
    void updateOfUnknownIdFails() throws Exception {
        // An update of an id that does not exist answers code 400 with a message. A get or detail
        // of a missing id answers 200.
        JSONObject answer = put(URL + "/unknown-id", Map.of("dataSourceName", "x"));
        assertEquals(400, answer.getIntValue("code"));
        assertEquals("更新失败，数据不存在", answer.getString("msg"));
    }
}
