/*
 * Creates, reads, updates and deletes job cluster records through /api/daap/DaapJobCluster,
 * filtering the list by name and type. The records are only stored, and no cluster is contacted.
 */
package com.zenrelix.daap.job;

import com.alibaba.fastjson.JSONObject;
import com.zenrelix.ApiTestBase;
import org.junit.jupiter.api.Test;

import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Job clusters, /api/daap/DaapJobCluster.
 */
class DaapJobClusterControllerTest extends ApiTestBase {

    private static final String URL = "/api/daap/DaapJobCluster";

    @Test
    void createReadUpdateDelete() throws Exception {
        String name = unique("cluster-");
        assertEquals("创建成功", post(URL, Map.of("name", name, "type", "remote", "jobManagerHost", "127.0.0.1",
                "port", 18081)).getString("msg"));
        // A local cluster whose name contains the remote one's, so the type filter has something
        // to exclude.
        post(URL, Map.of("name", name + "-local", "type", "local"));

        JSONObject row = list(URL + "/getList", Map.of("name", name, "type", "remote")).getJSONObject(0);
        // Name plus type leaves only the remote cluster.
        assertEquals(1, list(URL + "/getList", Map.of("name", name, "type", "remote")).size());
        String id = row.getString("id");
        assertEquals(18081, get(URL + "/" + id).getJSONObject("data").getIntValue("port"));
        assertEquals("127.0.0.1", get(URL + "/detail/" + id).getJSONObject("data").getString("jobManagerHost"));

        assertEquals("更新成功", put(URL + "/" + id, Map.of("name", name, "type", "remote", "jobManagerHost", "localhost",
                "port", 18082)).getString("msg"));
        assertEquals(18082, get(URL + "/" + id).getJSONObject("data").getIntValue("port"));
        // An unknown id is reported as code 400 inside the response body.
        assertEquals(400, put(URL + "/unknown-id", Map.of("name", name)).getIntValue("code"));

        assertEquals("删除成功", delete(URL + "/" + id).getString("msg"));
        // After the delete, both the read by id and the filtered list come back empty.
        assertNull(get(URL + "/" + id).get("data"));
        assertTrue(list(URL + "/getList", Map.of("name", name, "type", "remote")).isEmpty());
    }
}
