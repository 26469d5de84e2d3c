package com.zenrelix.daap.capture;

import cn.hutool.http.HttpRequest;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenrelix.daap.capture.model.config.CaptureConfigModel;
import com.zenrelix.daap.capture.model.mapping.MappingTableModel;
import com.zenrelix.daap.capture.service.impl.DaapCaptureConfigServiceImpl;
import com.zenrelix.daap.job.entity.DaapFlinkManagerInfoEntity;
import com.zenrelix.daap.job.service.DaapConnectorService;
import com.zenrelix.daap.job.service.DaapFlinkManagerInfoService;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Capture configs, /api/daap/DaapCaptureConfig: configuring, running on the stand-in cluster,
 * monitoring, stopping with a savepoint and resuming; and the SQL they generate.
 */
class DaapCaptureConfigControllerTest extends CaptureTestBase {

    /**
     * Called directly to get the generated SQL and DDL without submitting a job.
     */
    @Autowired
    private DaapCaptureConfigServiceImpl captureConfigService;

    /**
     * Lets byDbRoutesAnswerTheStoredRowsOrNothing store a manager-info row without a running job.
     */
    @Autowired
    private DaapFlinkManagerInfoService managerInfoService;

    /**
     * Resolves connector ids to the connector info that generateAnalogDataDdl takes.
     */
    @Autowired
    private DaapConnectorService connectorService;

    @Test
    void mappingFieldsHaveFlinkTypes() throws Exception {
        String source = mariadbConnector(SRC, "0");
        post("/api/daap/connector/syncDataCatalog/" + source, null);
        JSONObject fields = post(URL + "/getMappingTableFieldList", Map.of("sourceModel", Map.of("connectorId", source),
                "sourceTable", Map.of("dbName", SRC, "tableName", "orders"))).getJSONObject("data");
        JSONArray sourceFields = fields.getJSONArray("sourceFieldModels");
        // MariaDB column types come back as Flink types. DATETIME becomes TIMESTAMP(0), and
        // DECIMAL gains a space after the comma.
        assertEquals(List.of("INT", "VARCHAR(64)", "DECIMAL(10, 2)", "TIMESTAMP(0)"), sourceFields.stream()
                .map(f -> ((JSONObject) f).getString("dataType")).toList());
        // id, the primary key, is flagged "1". Each sink field carries the source field it comes
        // from, so the second sink field maps from name.
        assertEquals("1", sourceFields.getJSONObject(0).getString("primaryKey"));
        assertEquals("name", fields.getJSONArray("sinkFieldModels").getJSONObject(1).getString("sourceFieldName"));
    }

    @Test
    void createReadUpdateDeleteWithGeneratedSql() throws Exception {
        Map<String, Object> config = config(mariadbConnector(SRC, "0"), "orders", "0", null);
        // The create answer's data is the new config's id.
        String id = post(URL, config).getString("data");

        JSONObject info = get(URL + "/" + id).getJSONObject("data");
        // createContent holds the DDL, with source_ plus the table name as the source table and
        // the sink's table-name option pointing at orders_copy. etlContent inserts into sink_ plus
        // the sink table name.
        assertTrue(info.getString("createContent").contains("CREATE TABLE source_orders ("));
        assertTrue(info.getString("createContent").contains("'table-name'='orders_copy'"));
        assertTrue(info.getString("etlContent").startsWith("insert into sink_orders_copy select id,"));
        JSONObject detail = get(URL + "/detail/" + id).getJSONObject("data");
        assertEquals(18081, detail.getJSONObject("flinkResource").getIntValue("port"));
        assertEquals("MySQL-JDBC", detail.getJSONObject("sourceConnector").getString("dataSourceType"));

        // The config read back is the update body, renamed and set to enabledMark 20. The old name
        // still prefixes the new one, so filtering on it with state 30 proves the state changed.
        info.put("name", config.get("name") + "-renamed");
        info.put("enabledMark", 20);
        assertEquals("更新成功", put(URL + "/updateCaptureConfig", info).getString("msg"));
        assertEquals(1, list(URL + "/getList", Map.of("name", config.get("name") + "-renamed", "enabledMark", "20")).size());
        assertTrue(list(URL + "/getList", Map.of("name", config.get("name"), "enabledMark", "30")).isEmpty());
        // The update keeps the one mapping table and neither adds nor drops any.
        assertEquals(1, get(URL + "/" + id).getJSONObject("data").getJSONArray("mappingTables").size());

        assertEquals("删除成功", delete(URL + "/" + id).getString("msg"));
        assertTrue(list(URL + "/getList", Map.of("name", config.get("name"))).isEmpty());
    }

    @Test
    void startCopiesAJdbcSourceWithSyncTimeAfterItsGeneratedSqlIsSaved() throws Exception {
        String id = post(URL, config(mariadbConnector(SRC, "0"), "orders", "0", null)).getString("data");
        // The config read back is saved once, unchanged, through the update route before the
        // start.
        put(URL + "/updateCaptureConfig", get(URL + "/" + id).getJSONObject("data"));
        assertEquals("提交任务成功", post(URL + "/startCapture", Map.of("id", id)).getString("msg"));

        JSONObject started = get(URL + "/" + id).getJSONObject("data");
        assertEquals(30, started.getIntValue("enabledMark"));
        // A JDBC source reads its rows once and the job ends, so FINISHED is awaited rather than
        // RUNNING.
        awaitJob(started.getString("jobId"), "FINISHED");
        // Both seeded orders rows must reach the sink with sync_time set.
        assertEquals(2, sinkRows("orders", "sync_time IS NOT NULL"));
    }

    @Test
    void cdcCaptureIsMonitoredStoppedWithASavepointAndResumed() throws Exception {
        // Savepoints are on ("1"), so the stop below stores one.
        String id = post(URL, config(cdcConnector(), "events", "1", null)).getString("data");
        post(URL + "/startCapture", Map.of("id", id));
        String jobId = get(URL + "/" + id).getJSONObject("data").getString("jobId");
        awaitJob(jobId, "RUNNING");
        // Row 2 comes from the initial read. Row 3 is inserted after the job runs, so it must
        // arrive through the change stream.
        assertEquals(1, sinkRows("events", "id = 2"));
        mariadb().execute("INSERT INTO " + SRC + ".events VALUES (3, 'after start', 3.50, NOW())");
        assertEquals(1, sinkRows("events", "id = 3"));

        assertTrue(post(URL + "/job", flinkQuery(jobId)).getJSONObject("data").containsKey("duration"));
        assertTrue(post(URL + "/job/exception", flinkQuery(jobId)).getJSONObject("data").containsKey("exceptionHistory"));
        // Polls up to 20 times at 500 ms until Flink counts a completed checkpoint. The first
        // checkpoint only comes after the configured interval.
        for (int i = 0; i < 20 && post(URL + "/job/checkpoint", flinkQuery(jobId)).getJSONObject("data")
                .getJSONObject("counts").getIntValue("completed") == 0; i++) {
            Thread.sleep(500);
        }
        assertTrue(post(URL + "/job/checkpoint", flinkQuery(jobId)).getJSONObject("data").getJSONObject("counts").getIntValue("completed") > 0);

        // With savepoints on, the stop ends the job as CANCELED and sets the config to 20. The
        // savepoint path is then read from the rows the program stored, not from Flink.
        post(URL + "/job/stop", flinkQuery(jobId));
        awaitJob(jobId, "CANCELED");
        assertEquals(20, get(URL + "/" + id).getJSONObject("data").getIntValue("enabledMark"));
        String savepoint = post(URL + "/job/savepointByDb", flinkQuery(jobId)).getJSONArray("data").getJSONObject(0).getString("savepointUrl");
        assertTrue(savepoint.contains("savepoint-"));

        // Row 4 is inserted while no job runs. The resumed job must still copy it.
        mariadb().execute("INSERT INTO " + SRC + ".events VALUES (4, 'while stopped', 4.50, NOW())");
        // checkOrSavePath makes the start resume from that savepoint. The restored external_path
        // in the new job's checkpoint data confirms it.
        post(URL + "/startCapture", Map.of("id", id, "checkOrSavePath", savepoint));
        String resumed = get(URL + "/" + id).getJSONObject("data").getString("jobId");
        awaitJob(resumed, "RUNNING");
        assertEquals(1, sinkRows("events", "id = 4"));
        JSONObject restored = post(URL + "/job/checkpoint", flinkQuery(resumed)).getJSONObject("data").getJSONObject("latest").getJSONObject("restored");
        assertEquals(savepoint, restored.getString("external_path"));

        // Stopping the resumed job stores a second savepoint. Asked with the resumed job's id,
        // savepointByDb answers both, with the earlier one at index 1.
        post(URL + "/job/stop", flinkQuery(resumed));
        JSONArray savepoints = post(URL + "/job/savepointByDb", flinkQuery(resumed)).getJSONArray("data");
        assertEquals(2, savepoints.size());
        assertEquals(savepoint, savepoints.getJSONObject(1).getString("savepointUrl"));
    }

    @Test
    void jobMetricsAddUpTheSubtasksOfAParallelCapture() throws Exception {
        // The new table is filled from MariaDB's seq_1_to_20 sequence table, so it holds exactly
        // 20 rows for the record count to reach.
        mariadb().execute("CREATE TABLE " + SRC + ".wide LIKE " + SRC + ".orders");
        mariadb().execute("INSERT INTO " + SRC + ".wide SELECT seq, 'w', 1.00, NOW() FROM " + SRC + ".seq_1_to_20");
        mariadb().execute("CREATE TABLE " + SINK + ".wide_copy LIKE " + SRC + ".orders");
        // chunks of two rows, shared by the two source subtasks
        String source = connector("MySQL-CDC", Map.of("connector", "mysql-cdc", "hostname", "127.0.0.1", "port", "3306", "username", "daap",
                "password", "daap", "database-name", SRC, "scan.incremental.snapshot.chunk.size", "2"), "0");
        Map<String, Object> config = config(source, "wide", "0", null);
        // At two rows per chunk, the 20 rows make 10 chunks, which the two source subtasks share.
        config.put("parallelism", 2);
        String id = post(URL, config).getString("data");
        post(URL + "/startCapture", Map.of("id", id));
        String jobId = get(URL + "/" + id).getJSONObject("data").getString("jobId");
        awaitJob(jobId, "RUNNING");

        String written = null;
        // Once a second, for up to 60 s, the job answer's values are scanned for the first JSON
        // object with numRecordsIn. It reads "20" only when it counts all rows across both
        // subtasks.
        for (int i = 0; i < 60 && !"20".equals(written); i++) {
            Thread.sleep(1000);
            written = post(URL + "/job", flinkQuery(jobId)).getJSONObject("data").values().stream().filter(JSONObject.class::isInstance)
                    .map(metrics -> ((JSONObject) metrics).getString("numRecordsIn")).filter(Objects::nonNull).findFirst().orElse(null);
        }
        // The stop comes before the assertion, so the job ends even when the count never reaches
        // 20.
        post(URL + "/job/stop", flinkQuery(jobId));
        assertEquals("20", written);
    }

    @Test
    void stopWithSavepointsOffCancelsWithoutASavepoint() throws Exception {
        // With savepoints off ("0"), the stop still cancels the job and sets the config to 20, but
        // no savepoint row is stored.
        String id = post(URL, config(cdcConnector(), "events", "0", null)).getString("data");
        post(URL + "/startCapture", Map.of("id", id));
        String jobId = get(URL + "/" + id).getJSONObject("data").getString("jobId");
        awaitJob(jobId, "RUNNING");
        post(URL + "/job/stop", flinkQuery(jobId));
        awaitJob(jobId, "CANCELED");
        assertEquals(20, get(URL + "/" + id).getJSONObject("data").getIntValue("enabledMark"));
        assertTrue(post(URL + "/job/savepointByDb", flinkQuery(jobId)).getJSONArray("data").isEmpty());
    }

    @Test
    void stopWhoseSavepointFailsKeepsTheJobRunning() throws Exception {
        Map<String, Object> config = config(cdcConnector(), "events", "1", null);
        // The savepoint directory is an hdfs address on port 1, so taking the savepoint fails, as
        // the expected 400 shows.
        config.put("savepoint", Map.of("enabledMark", "1", "savepointDirectory", "hdfs://127.0.0.1:1/savepoints"));
        String id = post(URL, config).getString("data");
        post(URL + "/startCapture", Map.of("id", id));
        String jobId = get(URL + "/" + id).getJSONObject("data").getString("jobId");
        awaitJob(jobId, "RUNNING");
        try {
            // A failed savepoint answers 400 and leaves both the job and the config's state of 30
            // as they were.
            assertEquals(400, post(URL + "/job/stop", flinkQuery(jobId)).getIntValue("code"));
            awaitJob(jobId, "RUNNING");
            assertEquals(30, get(URL + "/" + id).getJSONObject("data").getIntValue("enabledMark"));
        } finally {
            // Cancels the job directly through Flink's REST API, because the program's stop fails
            // here. The finally block runs this even when an assertion fails.
            HttpRequest.patch(FLINK + "/jobs/" + jobId + "?mode=cancel").execute();
        }
    }

    @Test
    void byDbRoutesAnswerTheStoredRowsOrNothing() throws Exception {
        // No row has this fresh id, so each of the three ByDb routes answers null data rather than
        // an error.
        String jobId = unique("job");
        assertNull(post(URL + "/jobByDb", flinkQuery(jobId)).get("data"));
        assertNull(post(URL + "/job/exceptionByDb", flinkQuery(jobId)).get("data"));
        assertNull(post(URL + "/job/checkpointByDb", flinkQuery(jobId)).get("data"));
        DaapFlinkManagerInfoEntity stored = new DaapFlinkManagerInfoEntity();
        stored.setId(jobId);
        stored.setJobId(jobId);
        // managerInfo is stored as a JSON string, and jobByDb answers it as an object, so duration
        // reads back as "42".
        stored.setManagerInfo("{\"duration\":\"42\"}");
        managerInfoService.save(stored);
        assertEquals("42", post(URL + "/jobByDb", flinkQuery(jobId)).getJSONObject("data").getString("duration"));
    }

    @Test
    void generatedSqlOfCdcSourcesParamsAndCdcSinks() throws Exception {
        // The three params become the WHERE clause: > on id, >= on created compared as timestamps
        // through CAST, and like with the quoted pattern kept as given.
        Map<String, Object> config = config(cdcConnector(), "orders", "0",
                "[{\"fieldName\":\"id\",\"fieldCondition\":\">\",\"criteria\":\"1\"},"
                        + "{\"fieldName\":\"created\",\"fieldCondition\":\">=\",\"criteria\":\"2024-01-15 00:00:00\"},"
                        + "{\"fieldName\":\"name\",\"fieldCondition\":\"like\",\"criteria\":\"'a%'\"}]");
        // The sink connector is MySQL-CDC, yet the sink DDL asserted below uses the jdbc
        // connector, with a URL built from its host, port and database.
        config.put("captureSink", Map.of("connectorId", connector("MySQL-CDC", Map.of("connector", "mysql-cdc", "hostname", "127.0.0.1",
                "port", "3306", "username", "daap", "password", "daap", "database-name", SINK), "0")));
        // A JSON round trip turns the request map into the model the service takes, bypassing the
        // HTTP layer.
        CaptureConfigModel model = JSON.parseObject(JSON.toJSONString(config), CaptureConfigModel.class);

        Map<String, String> sql = captureConfigService.getCaptureFlinkSql(model);
        String create = sql.get("creatTableSql");
        assertTrue(create.contains("'connector'='mysql-cdc'") && create.contains("'table-name'='orders'"), create);
        assertTrue(create.contains("'connector'='jdbc'") && create.contains("'url'='jdbc:mysql://127.0.0.1:3306/" + SINK + "'"), create);
        // The sink table gains a sync_time TIMESTAMP column, and the source key becomes a primary
        // key that is not enforced.
        assertTrue(create.contains("sync_time TIMESTAMP,  PRIMARY KEY (id) NOT ENFORCED"), create);
        assertTrue(sql.get("syncTableSql").contains("from source_orders where id > 1 AND CAST (`created` AS TIMESTAMP) >= CAST ('2024-01-15 00:00:00' AS TIMESTAMP) AND name like 'a%'"),
                sql.get("syncTableSql"));

        // the analog-data sink takes the sink connector's options
        MappingTableModel mapping = model.getMappingTables().get(0);
        String analogSink = captureConfigService.generateAnalogDataDdl(connectorService.getInfo(model.getCaptureSource().getConnectorId()),
                connectorService.getInfo(model.getCaptureSink().getConnectorId()), mapping, 1).getSinkTableSql();
        // Unlike the main sink DDL, this one ends with the connector's own 'mysql-cdc' option.
        assertTrue(analogSink.endsWith(") WITH ('connector'='mysql-cdc');"), analogSink);
    }
}
