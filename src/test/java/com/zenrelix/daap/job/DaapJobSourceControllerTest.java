/*
 * Drives the job-source routes against a real database. A MariaDB database made for this class
 * gets two target tables, and etl builds jobs that write five generated rows into one of them.
 * jobSource registers a job with SQL and a clusterId in configContent, and it returns the id found
 * through the list route. The submit tests check the instance row the submit leaves, then wait for
 * the five rows to reach the target table. The check tests use a clusterId that names no cluster,
 * and one test covers a source with no configContent, which submit refuses.
 */
package com.zenrelix.daap.job;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenrelix.ApiTestBase;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Job sources, /api/daap/DaapJobSource: records, the Flink SQL check, and submitting to the
 * stand-in cluster (remote) and to a cluster inside the program (local).
 */
class DaapJobSourceControllerTest extends ApiTestBase {

    private static final String URL = "/api/daap/DaapJobSource";

    /**
     * One database per run of the class, named through unique; both target tables and every count
     * below go through it.
     */
    private static final String DB = unique("it_job_");

    /**
     * Five generated rows into a JDBC table of the MariaDB database.
     */
    private static String etl(String table) {
        // Three statements separated by semicolons. The first is a datagen source whose id is a
        // sequence from 1 to 5 and which stops after five rows. The second is a JDBC sink keyed by
        // id into the given table of DB. The third is the insert that joins them. The ids never
        // repeat, so a finished run leaves exactly five rows in the table.
        return "CREATE TABLE gen_src (id INT, v STRING) WITH ('connector'='datagen', 'number-of-rows'='5',"
                + " 'fields.id.kind'='sequence', 'fields.id.start'='1', 'fields.id.end'='5');\n"
                + "CREATE TABLE gen_sink (id INT, v STRING, PRIMARY KEY (id) NOT ENFORCED) WITH ('connector'='jdbc',"
                + " 'url'='jdbc:mysql://127.0.0.1:3306/" + DB + "', 'table-name'='" + table + "', 'username'='daap', 'password'='daap');\n"
                + "INSERT INTO gen_sink SELECT id, v FROM gen_src;";
    }

    @BeforeAll
    static void database() {
        // Runs once before any test, because both submit tests write into these tables; each table
        // has its own test, so the two counts never mix.
        mariadb().execute("CREATE DATABASE " + DB);
        mariadb().execute("CREATE TABLE " + DB + ".remote_rows (id INT PRIMARY KEY, v VARCHAR(200))");
        mariadb().execute("CREATE TABLE " + DB + ".local_rows (id INT PRIMARY KEY, v VARCHAR(200))");
    }

    /**
     * The clusterId goes into configContent as JSON, and the new source's id is then looked up by
     * its unique name through the list route.
     */
    private String jobSource(String etl, String clusterId) throws Exception {
        String name = unique("job-");
        post(URL, Map.of("name", name, "etlContent", etl, "configContent", JSON.toJSONString(Map.of("clusterId", clusterId))));
        return firstId(URL + "/getList", Map.of("name", name));
    }

    @Test
    void createReadUpdateDelete() throws Exception {
        String name = unique("job-crud-");
        assertEquals("创建成功", post(URL, Map.of("name", name, "typeId", "t1", "etlContent", "SELECT 1")).getString("msg"));
        post(URL, Map.of("name", name + "-other", "typeId", "t2"));
        // The second row's name has the same start but its typeId is t2, so filtering on name and
        // t1 must return the first row alone.
        assertEquals(1, list(URL + "/getList", Map.of("name", name, "typeId", "t1")).size());
        String id = firstId(URL + "/getList", Map.of("name", name, "typeId", "t1"));

        assertEquals("SELECT 1", get(URL + "/" + id).getJSONObject("data").getString("etlContent"));
        assertEquals("更新成功", put(URL + "/" + id, Map.of("name", name, "typeId", "t1", "etlContent", "SELECT 2")).getString("msg"));
        // updateHighConfig writes configContent only; the read below shows that the earlier
        // etlContent update was kept as well.
        assertEquals("更新配置成功", put(URL + "/updateHighConfig/" + id, Map.of("configContent", "{\"clusterId\":\"c\"}")).getString("msg"));
        JSONObject info = get(URL + "/" + id).getJSONObject("data");
        assertEquals("SELECT 2", info.getString("etlContent"));
        assertEquals("{\"clusterId\":\"c\"}", info.getString("configContent"));
        assertEquals(400, put(URL + "/updateHighConfig/unknown-id", Map.of("configContent", "{}")).getIntValue("code"));

        assertEquals("删除成功", delete(URL + "/" + id).getString("msg"));
        assertTrue(list(URL + "/getList", Map.of("name", name, "typeId", "t1")).isEmpty());
        // Reading an id after it was deleted still answers code 200, not an error code.
        assertEquals(200, get(URL + "/" + id).getIntValue("code"));
    }

    @Test
    void checkAnswersSuccessOrTheParsersMessage() throws Exception {
        // check answers success even for a source whose clusterId names no cluster.
        assertEquals("验证成功", post(URL + "/check/" + jobSource(etl("remote_rows"), "none"), null).getString("msg"));
        // The misspelled SELEC makes the parse fail, and the answer's message is the fixed prefix
        // followed by the parser's text.
        String message = post(URL + "/check/" + jobSource("INSERT INTO t SELEC a FROM s;", "none"), null).getString("msg");
        assertTrue(message.startsWith("出现语法错误："), message);
    }

    @Test
    void submitRunsTheJobOnTheRemoteClusterAndRecordsAnInstance() throws Exception {
        // A trailing SQL comment line after the last statement must not stop the submit.
        String id = jobSource(etl("remote_rows") + "\n-- end of the job", cluster("remote"));
        assertEquals(200, post(URL + "/submit/" + id, null).getIntValue("code"));

        JSONObject instance = list("/api/daap/DaapJobInstance/getList", Map.of("jobSourceId", id)).getJSONObject(0);
        assertEquals("http://127.0.0.1:18081", instance.getString("flinkPath"));
        // Waits on the Flink job id recorded in the instance until that job is FINISHED; only
        // after that is the count of five checked.
        awaitJob(instance.getString("flinkJobId"), "FINISHED");
        assertEquals(5, mariadb().queryForObject("SELECT COUNT(*) FROM " + DB + ".remote_rows", Integer.class));
    }

    @Test
    void submitRunsTheJobOnALocalCluster() throws Exception {
        String id = jobSource(etl("local_rows"), cluster("local"));
        assertEquals(200, post(URL + "/submit/" + id, null).getIntValue("code"));
        // The instance records a job id of 32 characters. The loop then polls up to 60 times, 500
        // ms apart, which is about 30 seconds, and stops early once five rows are there.
        assertEquals(32, list("/api/daap/DaapJobInstance/getList", Map.of("jobSourceId", id)).getJSONObject(0).getString("flinkJobId").length());
        for (int i = 0; i < 60 && mariadb().queryForObject("SELECT COUNT(*) FROM " + DB + ".local_rows", Integer.class) < 5; i++) {
            Thread.sleep(500);
        }
        assertEquals(5, mariadb().queryForObject("SELECT COUNT(*) FROM " + DB + ".local_rows", Integer.class));
    }

    @Test
    void submitWithoutAFlinkConfigurationFailsAndRecordsNoInstance() throws Exception {
        String name = unique("job-noconf-");
        // No configContent is sent, so the submit below answers 400 with the
        // missing-Flink-configuration message and records no instance.
        post(URL, Map.of("name", name, "etlContent", etl("remote_rows")));
        String id = firstId(URL + "/getList", Map.of("name", name));
        JSONObject answer = post(URL + "/submit/" + id, null);
        assertEquals(List.of(400, "没有找到Flink配置"), List.of(answer.getIntValue("code"), answer.getString("msg")));
        assertTrue(list("/api/daap/DaapJobInstance/getList", Map.of("jobSourceId", id)).isEmpty());
    }
}
