package com.zenrelix;

import cn.hutool.http.HttpUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Calls the routes of the running program (MariaDB, Redis and the other services of .ci/services.sh)
 * and reads the {code, msg, data} answer.
 */
@SpringBootTest
@AutoConfigureMockMvc
public abstract class ApiTestBase {

    /**
     * The REST address of the stand-in Flink cluster (stubs/flink-cluster).
     */
    protected static final String FLINK = "http://127.0.0.1:18081";

    @Autowired
    protected MockMvc mvc;

    protected JSONObject call(HttpMethod method, String url, Object body) throws Exception {
        MockHttpServletRequestBuilder request = MockMvcRequestBuilders.request(method, url).contentType(MediaType.APPLICATION_JSON);
        if (body != null) {
            request.content(body instanceof String ? (String) body : JSON.toJSONString(body));
        }
        return JSON.parseObject(mvc.perform(request).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8));
    }

    protected JSONObject get(String url) throws Exception {
        return call(HttpMethod.GET, url, null);
    }

    protected JSONObject post(String url, Object body) throws Exception {
        return call(HttpMethod.POST, url, body);
    }

    protected JSONObject put(String url, Object body) throws Exception {
        return call(HttpMethod.PUT, url, body);
    }

    protected JSONObject delete(String url) throws Exception {
        return call(HttpMethod.DELETE, url, null);
    }

    /**
     * The rows of a getList answer.
     */
    protected JSONArray list(String url, Object query) throws Exception {
        return post(url, query).getJSONObject("data").getJSONArray("list");
    }

    protected static String unique(String prefix) {
        return prefix + System.nanoTime();
    }

    /**
     * The id of the first row a getList answers.
     */
    protected String firstId(String url, Object query) throws Exception {
        return list(url, query).getJSONObject(0).getString("id");
    }

    /**
     * A job cluster of this type ("remote" is the stand-in cluster at 127.0.0.1:18081); its id.
     */
    protected String cluster(String type) throws Exception {
        String name = unique("cluster-");
        post("/api/daap/DaapJobCluster", Map.of("name", name, "type", type, "jobManagerHost", "127.0.0.1", "port", 18081));
        return firstId("/api/daap/DaapJobCluster/getList", Map.of("name", name));
    }

    /**
     * Waits until the Flink job on the stand-in cluster is in this state.
     */
    protected static void awaitJob(String jobId, String state) throws InterruptedException {
        for (int i = 0; i < 120 && !state.equals(JSON.parseObject(HttpUtil.get(FLINK + "/jobs/" + jobId)).getString("state")); i++) {
            Thread.sleep(500);
        }
        assertEquals(state, JSON.parseObject(HttpUtil.get(FLINK + "/jobs/" + jobId)).getString("state"));
    }

    /**
     * SQL straight on the MariaDB server of this machine, as the program's user.
     */
    protected static JdbcTemplate mariadb() {
        return new JdbcTemplate(new DriverManagerDataSource("jdbc:mysql://127.0.0.1:3306/", "daap", "daap"));
    }

    /**
     * SQL straight on a database of the PostgreSQL server of this machine, as the program's user.
     */
    protected static JdbcTemplate postgres(String database) {
        return new JdbcTemplate(new DriverManagerDataSource("jdbc:postgresql://127.0.0.1:5432/" + database, "daap", "daap"));
    }

    /**
     * A connector of the given type with these properties; its id.
     */
    protected String connector(String type, Map<String, Object> properties, String readonlyState) throws Exception {
        String name = unique("conn-");
        post("/api/daap/connector", Map.of("dataSourceName", name, "dataSourceType", type, "enabledMark", "1",
                "readonlyState", readonlyState, "dataSourceProperties", JSON.toJSONString(properties)));
        return list("/api/daap/connector/getList", Map.of("dataSourceName", name)).getJSONObject(0).getString("id");
    }

    /**
     * A MySQL-JDBC connector to a database of the MariaDB server.
     */
    protected String mariadbConnector(String database, String readonlyState) throws Exception {
        return connector("MySQL-JDBC", Map.of("connector", "jdbc", "url", "jdbc:mysql://127.0.0.1:3306/" + database,
                "username", "daap", "password", "daap"), readonlyState);
    }
}
