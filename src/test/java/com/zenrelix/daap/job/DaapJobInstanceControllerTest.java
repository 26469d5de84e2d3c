/*
 * Exercises the job-instance routes end to end. A job source is created first, with a
 * configContent that names a cluster. An instance pointing at that source is then created, and the
 * list route is expected to resolve the instance's flinkPath from that source's cluster. One test
 * walks create, list, read, detail, update and delete; the other points the source at a cluster id
 * that was never created and expects no flinkPath.
 */
package com.zenrelix.daap.job;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenrelix.ApiTestBase;
import org.junit.jupiter.api.Test;

import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Job instances, /api/daap/DaapJobInstance.
 */
class DaapJobInstanceControllerTest extends ApiTestBase {

    private static final String URL = "/api/daap/DaapJobInstance";

    @Test
    void createReadUpdateDeleteWithTheFlinkAddressOfItsCluster() throws Exception {
        String source = unique("inst-source-");
        // configContent is sent as a JSON string, and the clusterId inside it is what the instance
        // list follows to find a Flink address.
        post("/api/daap/DaapJobSource", Map.of("name", source, "configContent", JSON.toJSONString(Map.of("clusterId", cluster("remote")))));
        String sourceId = firstId("/api/daap/DaapJobSource/getList", Map.of("name", source));
        String name = unique("inst-");
        assertEquals("创建成功", post(URL, Map.of("name", name, "jobSourceId", sourceId, "liftCycle", "进行中")).getString("msg"));

        JSONObject row = list(URL + "/getList", Map.of("name", name, "liftCycle", "进行中")).getJSONObject(0);
        // The address expected for the cluster that cluster("remote") returns.
        assertEquals("http://127.0.0.1:18081", row.getString("flinkPath"));
        String id = row.getString("id");
        assertEquals(name, get(URL + "/" + id).getJSONObject("data").getString("name"));
        // The detail route answers with the jobSourceId the instance was created with.
        assertEquals(sourceId, get(URL + "/detail/" + id).getJSONObject("data").getString("jobSourceId"));

        assertEquals("更新成功", put(URL + "/" + id, Map.of("name", name, "jobSourceId", sourceId, "liftCycle", "已完成")).getString("msg"));
        // The update moved liftCycle off the first value, so filtering by that value now finds
        // nothing, which shows the update wrote the field.
        assertTrue(list(URL + "/getList", Map.of("name", name, "liftCycle", "进行中")).isEmpty());
        // Updating an id that does not exist answers code 400, not the success message.
        assertEquals(400, put(URL + "/unknown-id", Map.of("name", name)).getIntValue("code"));
        assertEquals("删除成功", delete(URL + "/" + id).getString("msg"));
        assertTrue(list(URL + "/getList", Map.of("name", name)).isEmpty());
    }

    @Test
    void listShowsAnInstanceWhoseClusterIsGoneWithoutAFlinkAddress() throws Exception {
        String source = unique("inst-source-");
        // This clusterId names no cluster that was created, so the list has no cluster to take an
        // address from.
        post("/api/daap/DaapJobSource", Map.of("name", source, "configContent", JSON.toJSONString(Map.of("clusterId", unique("gone-")))));
        String name = unique("inst-");
        post(URL, Map.of("name", name, "jobSourceId", firstId("/api/daap/DaapJobSource/getList", Map.of("name", source)), "liftCycle", "进行中"));
        assertNull(list(URL + "/getList", Map.of("name", name)).getJSONObject(0).get("flinkPath"));
    }
}
