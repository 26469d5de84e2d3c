/*
 * Sets up two MariaDB databases once per test class and builds capture-config request bodies over
 * them. The source database has orders and events tables of two rows each. The sink database has
 * empty _copy tables with the same columns. config syncs the source connector's catalog, asks the
 * program for the proposed field mapping, and wraps that mapping with a new remote cluster,
 * checkpoint, restart and savepoint settings and a JDBC sink connector to SINK. sinkRows polls the
 * sink until a condition matches, and flinkQuery builds the body the job-monitoring routes take.
 */
package com.zenrelix.daap.capture;

import com.alibaba.fastjson.JSONObject;
import com.zenrelix.ApiTestBase;
import org.junit.jupiter.api.BeforeAll;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * MariaDB source and sink databases for capture tests, and capture configs over them.
 */
public abstract class CaptureTestBase extends ApiTestBase {

    protected static final String URL = "/api/daap/DaapCaptureConfig";

    protected static final String SRC = unique("it_cap_src_");

    protected static final String SINK = unique("it_cap_sink_");

    private static final String COLUMNS = "(id INT PRIMARY KEY, name VARCHAR(64), amount DECIMAL(10,2), created DATETIME)";

    @BeforeAll
    static void databases() {
        mariadb().execute("CREATE DATABASE IF NOT EXISTS " + SRC);
        mariadb().execute("CREATE DATABASE IF NOT EXISTS " + SINK);
        for (String table : new String[]{"orders", "events"}) {
            mariadb().execute("CREATE TABLE IF NOT EXISTS " + SRC + "." + table + " " + COLUMNS);
            // id is the primary key, so INSERT IGNORE skips rows 1 and 2 when an earlier test
            // class already added them.
            mariadb().execute("INSERT IGNORE INTO " + SRC + "." + table + " VALUES (1, 'a', 1.50, '2024-01-01 10:00:00'), (2, 'b', 2.50, '2024-02-01 10:00:00')");
            mariadb().execute("CREATE TABLE IF NOT EXISTS " + SINK + "." + table + "_copy " + COLUMNS);
        }
    }

    /**
     * A MySQL-CDC connector on the source database, reading as the program's user, with
     * readonlyState "0".
     */
    protected String cdcConnector() throws Exception {
        return connector("MySQL-CDC", Map.of("connector", "mysql-cdc", "hostname", "127.0.0.1", "port", "3306",
                "username", "daap", "password", "daap", "database-name", SRC), "0");
    }

    /**
     * A config copying the table with the mapping getMappingTableFieldList proposes.
     */
    protected Map<String, Object> config(String source, String table, String savepoint, String params) throws Exception {
        // The catalog sync comes before the mapping call, which looks up the fields of SRC.table.
        post("/api/daap/connector/syncDataCatalog/" + source, null);
        JSONObject fields = post(URL + "/getMappingTableFieldList", Map.of("sourceModel", Map.of("connectorId", source),
                "sourceTable", Map.of("dbName", SRC, "tableName", table))).getJSONObject("data");
        // This is copied into a HashMap because Map.of is immutable, and params is added only when
        // the caller gives it.
        Map<String, Object> sourceTable = new HashMap<>(Map.of("dbName", SRC, "tableName", table, "sourceFieldModels", fields.get("sourceFieldModels")));
        if (params != null) {
            sourceTable.put("params", params);
        }
        Map<String, Object> config = new HashMap<>();
        config.put("name", unique("capture-"));
        config.put("flinkResourceId", cluster("remote"));
        config.put("step", 4);
        config.put("parallelism", 1);
        config.put("checkpoint", Map.of("enabledMark", "1", "checkpointingInterval", 2, "checkpointingTimeout", 60,
                "checkpointDirectory", "file:///tmp/daap-flink/state/checkpoints"));
        config.put("restartStrategy", Map.of("enabledMark", "1", "attempts", 1, "delay", 1));
        // The caller's "1" or "0" switches savepoints on or off. The stop tests show whether a
        // stop then stores a savepoint.
        config.put("savepoint", Map.of("enabledMark", savepoint, "savepointDirectory", "file:///tmp/daap-flink/state/savepoints"));
        config.put("analogData", Map.of("enabledMark", "0"));
        config.put("captureSource", Map.of("connectorId", source, "readMethod", "STREAM"));
        // Each config gets a new JDBC sink connector to SINK.
        config.put("captureSink", Map.of("connectorId", mariadbConnector(SINK, "0"), "dbName", SINK));
        // There is one mapping, from the source table to table_copy in SINK, using the sink fields
        // the mapping call proposed.
        config.put("mappingTables", List.of(Map.of("sourceTable", sourceTable, "sinkTable", Map.of("tableName", table + "_copy",
                "sourceTableName", table, "sinkFieldModels", fields.get("sinkFieldModels")))));
        return config;
    }

    protected int sinkRows(String table, String condition) throws InterruptedException {
        String sql = "SELECT COUNT(*) FROM " + SINK + "." + table + "_copy WHERE " + condition;
        // Polls up to 120 times at 500 ms, about a minute, and only while the count is zero. The
        // final count is returned either way, so an assertion fails both on zero after the wait
        // and on too many rows.
        for (int i = 0; i < 120 && mariadb().queryForObject(sql, Integer.class) == 0; i++) {
            Thread.sleep(500);
        }
        return mariadb().queryForObject(sql, Integer.class);
    }

    protected JSONObject flinkQuery(String jobId) {
        // The REST host and port of the Flink cluster the monitoring routes ask about this job.
        return new JSONObject(Map.of("jobId", jobId, "flinkHost", "127.0.0.1", "flinkPort", 18081));
    }
}
