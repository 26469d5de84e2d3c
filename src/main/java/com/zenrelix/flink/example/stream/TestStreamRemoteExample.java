/*
 * Streams the changes of a MySQL table through a change-data-capture source into a printing sink
 * and into a JDBC table in another database, on a remote cluster. The connection settings come
 * from system properties. Parallelism and the restart strategy are set on the execution
 * environment before any job is submitted. Three tables are declared, then two INSERT statements
 * are submitted; each becomes its own continuously running job with its own reader of the source.
 */
package com.zenrelix.flink.example.stream;

import java.util.Optional;

import org.apache.flink.api.common.restartstrategy.RestartStrategies;
import org.apache.flink.core.execution.JobClient;
import org.apache.flink.streaming.api.environment.StreamExecutionEnvironment;
import org.apache.flink.table.api.TableResult;
import org.apache.flink.table.api.bridge.java.StreamTableEnvironment;

public class TestStreamRemoteExample {

    public static void main(String[] args) throws Exception {
        // The cluster and MySQL server to use: system properties, by default the addresses written here.
        String host = System.getProperty("example.host", "10.70.10.63");
        int flinkPort = Integer.getInteger("example.flink.port", 8081);
        String mysqlPort = System.getProperty("example.mysql.port", "3307");
        String user = System.getProperty("example.mysql.user", "root");
        String password = System.getProperty("example.mysql.password", "your_password");
        //创建流环境
        StreamExecutionEnvironment env = StreamExecutionEnvironment.createRemoteEnvironment(host,flinkPort,new String[]{});

        // The table environment wraps env, so settings made on env afterwards still apply to the
        // jobs it submits.
        StreamTableEnvironment tableEnv = StreamTableEnvironment.create(env);

        // Every operator runs as a single subtask, so the printed rows come out of one task.
        env.setParallelism(1);

        // A failed job is restarted at most 3 times, waiting 5000 ms before each attempt; a fourth
        // failure ends the job.
        env.setRestartStrategy(RestartStrategies.fixedDelayRestart(3, 5000));

        // The mysql-cdc connector first reads the existing rows, then follows later changes. The
        // primary key, which Flink does not check, marks the rows as updates keyed by pt_id.
        tableEnv.executeSql("CREATE TABLE IF NOT EXISTS source_table (\n" +
                "`pt_id` INTEGER,\n" +
                "pt_code STRING,\n" +
                "`breaker_state` INTEGER,\n" +
                "`stored_state` INTEGER,\n" +
                "`hand_position` INTEGER,\n" +
                "`ground_switch` INTEGER,\n" +
                "`pt_datetime` TIMESTAMP,\n" +
                " PRIMARY KEY(pt_id) NOT ENFORCED \n" +
                ") WITH (\n" +
                "'connector' = 'mysql-cdc',\n" +
                "'hostname' = '" + host + "',\n" +
                "'port' = '" + mysqlPort + "',\n" +
                "'username'='" + user + "',\n" +
                "'password'='" + password + "',\n" +
                "'database-name'='logistics_sample',\n" +
                "'table-name' = 'micro_protector'\n" +
                ")");

        // Because a primary key is declared, the JDBC sink writes by upsert on pt_id. The URL
        // options make the MySQL driver rewrite batched writes into multi-row statements and use
        // UTF-8.
        tableEnv.executeSql( "CREATE TABLE IF NOT EXISTS sink_table (\n" +
                "`pt_id` INTEGER,\n" +
                "pt_code STRING,\n" +
                "`breaker_state` INTEGER,\n" +
                "`stored_state` INTEGER,\n" +
                "`hand_position` INTEGER,\n" +
                "`ground_switch` INTEGER,\n" +
                "`pt_datetime` TIMESTAMP,\n" +
                " PRIMARY KEY(pt_id) NOT ENFORCED \n" +
                ") WITH (\n" +
                "'connector' = 'jdbc',\n" +
                "'url' = 'jdbc:mysql://" + host + ":" + mysqlPort + "/jsbos_flink_sink?useServerPrepStmts=false&rewriteBatchedStatements=true&useUnicode=true&characterEncoding=UTF-8',\n" +
                "'table-name' = 'micro_protector',\n" +
                "'username'='" + user + "',\n" +
                "'password'='" + password + "'\n" +
                ")");

        tableEnv.executeSql("create table sink_print ( \n" +
                "`pt_id` INTEGER,\n" +
                "pt_code STRING,\n" +
                "`breaker_state` INTEGER,\n" +
                "`stored_state` INTEGER,\n" +
                "`hand_position` INTEGER,\n" +
                "`ground_switch` INTEGER,\n" +
                "`pt_datetime` TIMESTAMP,\n" +
                " PRIMARY KEY(pt_id) NOT ENFORCED \n" +
                ") with ('connector' = 'print' )");

        // Submits the first job and returns at once. Without that, the second INSERT would never
        // be reached, because a streaming job does not finish.
        tableEnv.executeSql("insert into sink_print select * from source_table");

        TableResult tableResult = tableEnv.executeSql("insert into sink_table select * from source_table");
        Optional<JobClient> jobClient = tableResult.getJobClient();
        // The job id of the second job is read but not kept.
        jobClient.get().getJobID();

    }
}
