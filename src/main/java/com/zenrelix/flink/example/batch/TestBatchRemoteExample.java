/*
 * Copies every row of a MySQL table into the table of the same name in a second database, by Flink
 * SQL submitted to a remote cluster. The host, ports and login come from system properties. Both
 * tables are registered as JDBC tables in the table environment, and inserting the source into the
 * sink starts the one job.
 */
package com.zenrelix.flink.example.batch;

import java.util.Optional;

import org.apache.flink.core.execution.JobClient;
import org.apache.flink.streaming.api.environment.StreamExecutionEnvironment;
import org.apache.flink.table.api.Table;
import org.apache.flink.table.api.TableResult;
import org.apache.flink.table.api.bridge.java.StreamTableEnvironment;

public class TestBatchRemoteExample  {

    public static void main(String[] args) throws Exception {
        // The cluster and MySQL server to use: system properties, by default the addresses written here.
        String host = System.getProperty("example.host", "10.70.10.63");
        int flinkPort = Integer.getInteger("example.flink.port", 8081);
        String mysqlPort = System.getProperty("example.mysql.port", "3307");
        String user = System.getProperty("example.mysql.user", "root");
        String password = System.getProperty("example.mysql.password", "your_password");
        //创建流环境
        //远程执行
        StreamExecutionEnvironment env = StreamExecutionEnvironment.createRemoteEnvironment(host,flinkPort,new String[]{});
        StreamTableEnvironment tableEnv = StreamTableEnvironment.create(env);

        // Only registers the table in this table environment's in-memory catalog and starts no
        // job; as a JDBC scan source it reads the table once, so the job ends after the copy.
        tableEnv.executeSql("CREATE TABLE IF NOT EXISTS source_table (\n" +
                "`id` STRING,\n" +
                "name STRING,\n" +
                "`del` STRING\n" +
                ") WITH (\n" +
                "'connector' = 'jdbc',\n" +
                "'url' = 'jdbc:mysql://" + host + ":" + mysqlPort + "/jsbos_flink_source',\n" +
                "'table-name' = 'test_table',\n" +
                "'username'='" + user + "',\n" +
                "'password'='" + password + "'\n" +
                ")");

        tableEnv.executeSql("CREATE TABLE IF NOT EXISTS sink_table (\n" +
                "`id` STRING,\n" +
                "name STRING,\n" +
                "`del` STRING\n" +
                ") WITH (\n" +
                "'connector' = 'jdbc',\n" +
                "'url' = 'jdbc:mysql://" + host + ":" + mysqlPort + "/jsbos_flink_sink',\n" +
                "'table-name' = 'test_table',\n" +
                "'username'='" + user + "',\n" +
                "'password'='" + password + "'\n" +
                ")");

        Table sourceTable = tableEnv.from("source_table");
        // Submits the job and returns without waiting for it to finish, so main can exit while the
        // copy still runs.
        TableResult tableResult = sourceTable.executeInsert("sink_table");
        Optional<JobClient> jobClient = tableResult.getJobClient();
        jobClient.get().getJobID();
    }
}
