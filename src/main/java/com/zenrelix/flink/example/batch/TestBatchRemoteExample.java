package com.zenrelix.flink.example.batch;

import java.util.Optional;

import org.apache.flink.core.execution.JobClient;
import org.apache.flink.streaming.api.environment.StreamExecutionEnvironment;
import org.apache.flink.table.api.Table;
import org.apache.flink.table.api.TableResult;
import org.apache.flink.table.api.bridge.java.StreamTableEnvironment;

public class TestBatchRemoteExample  {

    public static void main(String[] args) throws Exception {
        //创建流环境
        //远程执行
        StreamExecutionEnvironment env = StreamExecutionEnvironment.createRemoteEnvironment("10.70.10.63",8081,new String[]{});
        StreamTableEnvironment tableEnv = StreamTableEnvironment.create(env);

        tableEnv.executeSql("CREATE TABLE IF NOT EXISTS source_table (\n" +
                "`id` STRING,\n" +
                "name STRING,\n" +
                "`del` STRING\n" +
                ") WITH (\n" +
                "'connector' = 'jdbc',\n" +
                "'url' = 'jdbc:mysql://10.70.10.63:3307/jsbos_flink_source',\n" +
                "'table-name' = 'test_table',\n" +
                "'username'='root',\n" +
                "'password'='your_password'\n" +
                ")");

        tableEnv.executeSql("CREATE TABLE IF NOT EXISTS sink_table (\n" +
                "`id` STRING,\n" +
                "name STRING,\n" +
                "`del` STRING\n" +
                ") WITH (\n" +
                "'connector' = 'jdbc',\n" +
                "'url' = 'jdbc:mysql://10.70.10.63:3307/jsbos_flink_sink',\n" +
                "'table-name' = 'test_table',\n" +
                "'username'='root',\n" +
                "'password'='your_password'\n" +
                ")");

        Table table2 = tableEnv.from("source_table");
        TableResult tableResult = table2.executeInsert("sink_table");
        Optional<JobClient> jobClient = tableResult.getJobClient();
        JobClient jobClient1 = jobClient.get();
        jobClient1.getJobID();
    }
}
