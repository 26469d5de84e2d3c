package com.zenrelix.flink;

import cn.hutool.http.HttpRequest;
import cn.hutool.http.HttpUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenrelix.flink.example.batch.TestBatchRemoteExample;
import com.zenrelix.flink.example.stream.TestStreamRemoteExample;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * The two example programs, run against the stand-in cluster and the MariaDB server of this
 * machine through their settings.
 */
class FlinkExamplesTest {

    /**
     * Connects to the server rather than to one database, so every statement below names its
     * database in full.
     */
    private static final JdbcTemplate MARIADB = new JdbcTemplate(new DriverManagerDataSource("jdbc:mysql://127.0.0.1:3306/", "daap", "daap"));

    /**
     * The column list shared by the stream example's source table and its sink table.
     */
    private static final String STREAM_COLUMNS = "(pt_id INT PRIMARY KEY, pt_code VARCHAR(32), breaker_state INT, stored_state INT,"
            + " hand_position INT, ground_switch INT, pt_datetime DATETIME)";

    @BeforeAll
    static void settingsAndTables() {
        // Set before either main runs, because the examples take their host, ports and login from
        // these properties.
        System.setProperty("example.host", "127.0.0.1");
        System.setProperty("example.flink.port", "18081");
        System.setProperty("example.mysql.port", "3306");
        System.setProperty("example.mysql.user", "daap");
        System.setProperty("example.mysql.password", "daap");
        for (String db : new String[]{"jsbos_flink_source", "jsbos_flink_sink", "logistics_sample"}) {
            MARIADB.execute("CREATE DATABASE IF NOT EXISTS " + db);
        }
        MARIADB.execute("CREATE TABLE IF NOT EXISTS jsbos_flink_source.test_table (id VARCHAR(32) PRIMARY KEY, name VARCHAR(64), del VARCHAR(8))");
        MARIADB.execute("CREATE TABLE IF NOT EXISTS jsbos_flink_sink.test_table (id VARCHAR(32) PRIMARY KEY, name VARCHAR(64), del VARCHAR(8))");
        // the batch example appends: its sink must not hold the source's rows already
        MARIADB.execute("DELETE FROM jsbos_flink_source.test_table");
        MARIADB.execute("DELETE FROM jsbos_flink_sink.test_table");
        MARIADB.execute("CREATE TABLE IF NOT EXISTS logistics_sample.micro_protector " + STREAM_COLUMNS);
        MARIADB.execute("CREATE TABLE IF NOT EXISTS jsbos_flink_sink.micro_protector " + STREAM_COLUMNS);
    }

    /**
     * Polls up to 120 times, 500 ms apart, which is about a minute, while the count is 0, then
     * returns the last count. It waits only for the first matching row, so a duplicate arriving
     * would make it return more than 1.
     */
    private static int count(String sql) throws InterruptedException {
        for (int i = 0; i < 120 && MARIADB.queryForObject(sql, Integer.class) == 0; i++) {
            Thread.sleep(500);
        }
        return MARIADB.queryForObject(sql, Integer.class);
    }

    @Test
    void batchExampleCopiesTheTable() throws Exception {
        // nanoTime as text gives an id that earlier rows are unlikely to share, and the WHERE
        // below counts only that id.
        String id = String.valueOf(System.nanoTime());
        MARIADB.update("INSERT INTO jsbos_flink_source.test_table VALUES (?, 'batch', '0')", id);
        TestBatchRemoteExample.main(new String[0]);
        assertEquals(1, count("SELECT COUNT(*) FROM jsbos_flink_sink.test_table WHERE id = '" + id + "'"));
        // left as the README's run of the example needs it: a row in the source, an empty sink
        MARIADB.execute("DELETE FROM jsbos_flink_sink.test_table");
    }

    @Test
    void streamExampleCapturesRowsInsertedLater() throws Exception {
        // pt_id is an INT, so nanoTime is taken modulo one billion to stay under 2147483647, and
        // before + 1 still fits.
        int before = (int) (System.nanoTime() % 1_000_000_000);
        MARIADB.update("INSERT INTO logistics_sample.micro_protector VALUES (?, 'before', 1, 1, 1, 1, NOW())", before);
        TestStreamRemoteExample.main(new String[0]);
        try {
            assertEquals(1, count("SELECT COUNT(*) FROM jsbos_flink_sink.micro_protector WHERE pt_id = " + before));
            // This row is inserted only after the job has copied the first one, so finding it in
            // the sink shows the job keeps capturing new rows.
            MARIADB.update("INSERT INTO logistics_sample.micro_protector VALUES (?, 'after', 0, 0, 0, 0, NOW())", before + 1);
            assertEquals(1, count("SELECT COUNT(*) FROM jsbos_flink_sink.micro_protector WHERE pt_id = " + (before + 1)));
        } finally {
            // Lists the cluster's jobs and cancels each RUNNING one with a PATCH using
            // mode=cancel; it sits in finally so that no stream job is left running after a failed
            // assert.
            for (Object job : JSON.parseObject(HttpUtil.get("http://127.0.0.1:18081/jobs")).getJSONArray("jobs")) {
                if ("RUNNING".equals(((JSONObject) job).getString("status"))) {
                    HttpRequest.patch("http://127.0.0.1:18081/jobs/" + ((JSONObject) job).getString("id") + "?mode=cancel").execute();
                }
            }
        }
    }
}
