/*
 * Calls the scheduled methods of CaptureUtils directly, plus two static example tasks, and checks
 * what each pass leaves behind through the capture REST endpoints and the MariaDB tables. Most
 * tests build a running capture through startedCapture and then change its Flink job from outside
 * the application before running a task. A task sees that change only through the shared database
 * rows and the cluster's job states, so each test reads state back only after the task call
 * returns. The Flink-info test stops its job in a finally block so the job does not keep running
 * on the cluster.
 */
package com.zenrelix.daap.capture;

import cn.hutool.http.HttpRequest;
import com.alibaba.fastjson.JSON;
import com.zenrelix.daap.TestUtils;
import com.zenrelix.daap.capture.utils.CaptureUtils;
import com.zenrelix.daap.job.service.impl.DaapJobInstanceServiceImpl;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The @JsbosTask methods the task-scheduling centre runs, each called once from the application
 * context, against the stand-in cluster where they reach Flink.
 */
class ScheduledTasksTest extends CaptureTestBase {

    /**
     * Bean that holds the scheduled methods; calling one runs a single pass synchronously on the
     * test thread.
     */
    @Autowired
    private CaptureUtils captureUtils;

    /**
     * Creates a CDC capture on "events" with the given savepoint, starts it, and blocks until its
     * Flink job is RUNNING. It returns the capture id, not the job id, so callers fetch jobId
     * again through GET.
     */
    private String startedCapture(String savepoint) throws Exception {
        String id = post(URL, config(cdcConnector(), "events", savepoint, null)).getString("data");
        post(URL + "/startCapture", Map.of("id", id));
        awaitJob(get(URL + "/" + id).getJSONObject("data").getString("jobId"), "RUNNING");
        return id;
    }

    @Test
    void syncMarksACaptureWhoseJobEndedAsStoppedWithAnException() throws Exception {
        String id = startedCapture("0");
        String jobId = get(URL + "/" + id).getJSONObject("data").getString("jobId");
        // Cancels the job through Flink's own REST API, bypassing the application, so the stored
        // capture still looks started until the sync task runs.
        HttpRequest.patch(FLINK + "/jobs/" + jobId + "?mode=cancel").execute();
        awaitJob(jobId, "CANCELED");

        // One sync pass has to notice the cancelled job and rewrite enabledMark; the expected 40
        // differs from the 30 that a finished batch job keeps in batchCapturesAreSubmittedAgain.
        captureUtils.syncCaptureJobEnabled();
        assertEquals(40, get(URL + "/" + id).getJSONObject("data").getIntValue("enabledMark"));
    }

    @Test
    void flinkInfoOfRunningCapturesIsStoredAndUpdated() throws Exception {
        String id = startedCapture("0");
        String jobId = get(URL + "/" + id).getJSONObject("data").getString("jobId");
        // a running capture whose job the cluster no longer knows, as after a restart of the cluster
        String gone = post(URL, config(cdcConnector(), "events", "0", null)).getString("data");
        // The row is changed directly in SQL so that the getFlinkInfo pass below meets a started
        // capture whose job id the cluster cannot answer for. An exception from that capture would
        // fail the test.
        mariadb().update("UPDATE daap.DAAP_CAPTURE_CONFIG SET JOB_ID = ?, ENABLED_MARK = 30 WHERE ID = ?", "0".repeat(32), gone);
        try {
            // Polls the live checkpoint endpoint up to 40 times, 500 ms apart (about 20 s), until
            // one checkpoint has completed, so the stored count asserted below can be above zero.
            // On timeout the loop just ends and that later assertion fails.
            for (int i = 0; i < 40 && post(URL + "/job/checkpoint", flinkQuery(jobId)).getJSONObject("data")
                    .getJSONObject("counts").getIntValue("completed") == 0; i++) {
                Thread.sleep(500);
            }
            // The ByDb endpoints read what this pass stored rather than asking Flink, so these
            // assertions check the stored copy.
            captureUtils.getFlinkInfo();
            assertTrue(post(URL + "/jobByDb", flinkQuery(jobId)).getJSONObject("data").containsKey("duration"));
            assertTrue(post(URL + "/job/exceptionByDb", flinkQuery(jobId)).getJSONObject("data").containsKey("exceptionHistory"));
            assertTrue(post(URL + "/job/checkpointByDb", flinkQuery(jobId)).getJSONObject("data").getJSONObject("counts").getIntValue("completed") > 0);

            // A second pass must update the rows the first pass wrote and not insert new ones. The
            // counts stay at 1, and LAST_MODIFY_TIME is only filled in by that update.
            captureUtils.getFlinkInfo();
            assertEquals(1, mariadb().queryForObject("SELECT COUNT(*) FROM daap.DAAP_FLINK_MANAGER_INFO WHERE JOB_ID = ? AND LAST_MODIFY_TIME IS NOT NULL",
                    Integer.class, jobId));
            assertEquals(1, mariadb().queryForObject("SELECT COUNT(*) FROM daap.DAAP_FLINK_CHECKPOINT WHERE JOB_ID = ?", Integer.class, jobId));
        } finally {
            // Runs even when an assertion fails.
            post(URL + "/job/stop", flinkQuery(jobId));
        }
    }

    @Test
    void batchCapturesAreSubmittedAgain() throws Exception {
        Map<String, Object> config = config(mariadbConnector(SRC, "0"), "orders", "0", null);
        // Map.of maps are immutable, so captureSource is replaced by a new map that keeps its
        // connectorId and sets readMethod to BATCH.
        config.put("captureSource", Map.of("connectorId", ((Map<?, ?>) config.get("captureSource")).get("connectorId"), "readMethod", "BATCH"));
        String id = post(URL, config).getString("data");
        // Empties the sink table so that the row count below counts only rows written by this
        // batch run.
        mariadb().execute("DELETE FROM " + SINK + ".orders_copy");

        // The jobId read back after this call belongs to the batch job the task submitted for this
        // capture.
        captureUtils.clocStartFlinkCaptureSource();
        awaitJob(get(URL + "/" + id).getJSONObject("data").getString("jobId"), "FINISHED");
        // a finished batch job is no exception stop
        captureUtils.syncCaptureJobEnabled();
        // enabledMark stays at 30 after sync, unlike the 40 written for a cancelled job.
        assertEquals(30, get(URL + "/" + id).getJSONObject("data").getIntValue("enabledMark"));
        // Rows 1 and 2 of the source orders table must reach the sink.
        assertEquals(2, sinkRows("orders", "id IN (1, 2)"));
    }

    @Test
    void batchJobSourcesAreSubmittedSplitByName() throws Exception {
        // A fresh typeId keeps the getList lookups below from matching job sources created by
        // other tests.
        String type = unique("batch-type-");
        String cluster = JSON.toJSONString(Map.of("clusterId", cluster("remote")));
        String etl = "CREATE TABLE one_row (id INT) WITH ('connector'='datagen', 'number-of-rows'='1');\n"
                + "CREATE TABLE printed (id INT) WITH ('connector'='print');\nINSERT INTO printed SELECT id FROM one_row;";
        // Creates two BATCH job sources of the same type: one with the fixed name handled by
        // rptFixedAssetsTotalFlinkJobSource, and one with a unique "batch-" name.
        for (String name : new String[]{"批量获取资产台账", unique("batch-")}) {
            post("/api/daap/DaapJobSource", Map.of("name", name, "typeId", type, "readMethod", "BATCH", "etlContent", etl, "configContent", cluster));
        }
        String assets = firstId("/api/daap/DaapJobSource/getList", Map.of("name", "批量获取资产台账", "typeId", type));
        String other = firstId("/api/daap/DaapJobSource/getList", Map.of("name", "batch-", "typeId", type));

        // The general task must submit only the source without the fixed name: one instance for
        // other and none for assets.
        captureUtils.clocStartFlinkJobSource();
        assertEquals(1, list("/api/daap/DaapJobInstance/getList", Map.of("jobSourceId", other)).size());
        assertTrue(list("/api/daap/DaapJobInstance/getList", Map.of("jobSourceId", assets)).isEmpty());
        // The fixed-name task then starts assets only; other still has exactly one instance, so it
        // was not submitted a second time.
        captureUtils.rptFixedAssetsTotalFlinkJobSource();
        assertEquals(1, list("/api/daap/DaapJobInstance/getList", Map.of("jobSourceId", assets)).size());
        assertEquals(1, list("/api/daap/DaapJobInstance/getList", Map.of("jobSourceId", other)).size());
    }

    @Test
    void exampleTasksPrintTheirLines() {
        // Keeps the real System.out for the finally block, so later tests do not print into the
        // buffer.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed));
        try {
            TestUtils.testLocalTask2();
            DaapJobInstanceServiceImpl.daapLocalTask();
        } finally {
            System.setOut(out);
        }
        // Both tasks print exactly one line each, in call order, with nothing else written to
        // standard output in between.
        assertEquals("定时任务示例\n===========daapLocalTask==========\n", printed.toString());
    }
}
