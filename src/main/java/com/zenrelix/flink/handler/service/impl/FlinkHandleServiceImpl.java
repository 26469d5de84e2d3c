/*
 * A Spring service that checks Flink SQL text and submits it. check only parses the text with
 * Flink's SQL parser and returns a message. submitRemote and submitLocal split a script at ';',
 * run each statement in order in a new table environment and collect the ids of the jobs started.
 * The two *BySql methods share submitBySql: it registers the tables first and bundles every INSERT
 * into one job. No state is kept between calls, since each call builds its own environment.
 */
package com.zenrelix.flink.handler.service.impl;

import com.zenrelix.common.util.StringUtil;
import com.zenrelix.flink.handler.service.FlinkHandleService;
import com.zenrelix.flink.handler.service.environment.FlinkEnvironmentHandle;
import com.zenrelix.flink.trans.SqlType;
import com.zenrelix.flink.utils.FlinkSqlUtil;

import java.util.Optional;

import org.apache.calcite.avatica.util.Casing;
import org.apache.calcite.avatica.util.Quoting;
import org.apache.calcite.sql.parser.SqlParser;
import org.apache.flink.api.common.JobID;
import org.apache.flink.configuration.RestOptions;
import org.apache.flink.core.execution.JobClient;
import org.apache.flink.sql.parser.impl.FlinkSqlParserImpl;
import org.apache.flink.sql.parser.validate.FlinkSqlConformance;
import org.apache.flink.streaming.api.environment.StreamExecutionEnvironment;
import org.apache.flink.table.api.EnvironmentSettings;
import org.apache.flink.table.api.TableResult;
import org.apache.flink.table.api.bridge.java.StreamStatementSet;
import org.apache.flink.table.api.bridge.java.StreamTableEnvironment;
import org.apache.flink.table.api.bridge.java.internal.StreamTableEnvironmentImpl;
import org.apache.flink.util.FlinkException;
import org.springframework.stereotype.Service;

@Service
public class FlinkHandleServiceImpl implements FlinkHandleService {

    @Override
    public String check(String  statement) throws Exception {

        StreamExecutionEnvironment env = StreamExecutionEnvironment.getExecutionEnvironment();
        EnvironmentSettings settings = EnvironmentSettings.newInstance().inStreamingMode().build();
        StreamTableEnvironmentImpl ste = (StreamTableEnvironmentImpl) StreamTableEnvironment.create(env,settings);
        ste.getPlanner();
        ste.getPlanner().getParser();

        // Configures Flink's parser so that backticks quote names, unquoted names are lowercased
        // and quoted ones are kept as written. Only syntax is checked; table names are never
        // looked up.
        SqlParser sqlParser = SqlParser.create(statement,
                SqlParser.config()
                        .withParserFactory(FlinkSqlParserImpl.FACTORY)
                        .withQuoting(Quoting.BACK_TICK)
                        .withUnquotedCasing(Casing.TO_LOWER)
                        .withQuotedCasing(Casing.UNCHANGED)
                        .withConformance(FlinkSqlConformance.DEFAULT));

        String errInfo = "验证成功";
        try{
            try
            {
                // Accepts several statements separated by ';'.
                sqlParser.parseStmtList();
            }catch (Exception e){
                e.printStackTrace();
                System.err.println(e.toString());
                errInfo = "出现语法错误：" + e.toString().split(": ")[1].split("Was")[0];
                errInfo = e.toString().split(": ").length > 2 ?
                        errInfo + " : " + e.toString().split(": ")[2]
                        : errInfo;
                // The outer catch takes this exception, so the method never throws a parse error;
                // callers tell success from the returned text.
                throw  new Exception(errInfo);
            }
        }catch (Throwable e){

        }

        return errInfo;
    }

    @Override
    public String submitRemote(String  jobMangerHost, String  jobSource) throws FlinkException {

        if(StringUtil.isEmpty(jobMangerHost)){
            throw  new FlinkException("Flink 主机信息为空 ");
        }

        //10.70.10.63:8081
        String[] split = jobMangerHost.split(":");
        String host = split[0];
        int port = RestOptions.PORT.defaultValue();
        if(split.length >= 2){
            port = Integer.valueOf(split[1]);
        }

        StreamTableEnvironment remoteEnvironment = StreamTableEnvironment.create(FlinkEnvironmentHandle.createRemoteEnvironment(host,port));
        // Statements run in the order they appear in the script, so the DDL must come before the
        // statements that use its tables.
        String[] statements = FlinkSqlUtil.getStatements(jobSource, ";");

        StringBuilder jobIDString = new StringBuilder();
        for (String statement : statements) {
            SqlType operationType = FlinkSqlUtil.getOperationType(statement);
            // Only these types can start a job, so only they are checked for a job client. DDL and
            // other statements run only for their effect on the catalog or config.
            if(operationType.equals(SqlType.INSERT)
                    || operationType.equals(SqlType.SELECT)
                    || operationType.equals(SqlType.SHOW)
                    || operationType.equals(SqlType.DESCRIBE)
                    || operationType.equals(SqlType.DESC) ){
                // executeSql submits each INSERT as its own job, so a script with two INSERTs
                // starts two jobs.
                TableResult tableResult = remoteEnvironment.executeSql(statement);
                Optional<JobClient> jobClient = tableResult.getJobClient();
                // SHOW/DESCRIBE 等语句不产生作业
                if (jobClient.isPresent()) {
                    JobID jobID = jobClient.get().getJobID();
                    // one job id per INSERT, separated by commas
                    jobIDString.append(jobIDString.length() > 0 ? "," : "").append(jobID.toString());
                }
            }else{
                remoteEnvironment.executeSql(statement);
            }
        }
        // Gives, for example, "id1,id2" for two INSERTs, or an empty string when no statement
        // started a job.
        return jobIDString.toString();
    }

    @Override
    public String submitLocal(String jobSource) {

        // Same loop as submitRemote, but on a cluster inside this JVM.
        StreamTableEnvironment localEnvironment = StreamTableEnvironment.create(FlinkEnvironmentHandle.createLocalEnvironment());
        String[] statements = FlinkSqlUtil.getStatements(jobSource, ";");

        StringBuilder jobIDString = new StringBuilder();
        for (String statement : statements) {
            SqlType operationType = FlinkSqlUtil.getOperationType(statement);

            if(operationType.equals(SqlType.INSERT)
                    || operationType.equals(SqlType.SELECT)
                    || operationType.equals(SqlType.SHOW)
                    || operationType.equals(SqlType.DESCRIBE)
                    || operationType.equals(SqlType.DESC) ){
                TableResult tableResult = localEnvironment.executeSql(statement);
                Optional<JobClient> jobClient = tableResult.getJobClient();
                // SHOW/DESCRIBE 等语句不产生作业
                if (jobClient.isPresent()) {
                    JobID jobID = jobClient.get().getJobID();
                    // one job id per INSERT, separated by commas
                    jobIDString.append(jobIDString.length() > 0 ? "," : "").append(jobID.toString());
                }
            }else{
                localEnvironment.executeSql(statement);
            }

        }
        return jobIDString.toString();
    }

    @Override
    public String submitRemoteStreamBySql(String host, Integer port, String etlSql, String jobName, String createTableSql) throws Exception {
        return submitBySql(StreamTableEnvironment.create(FlinkEnvironmentHandle.createRemoteEnvironment(host, port)), etlSql, jobName, createTableSql);
    }

    @Override
    public String submitLocalStreamBySql(String etlSql, String jobName, String createTableSql) throws Exception {
        return submitBySql(StreamTableEnvironment.create(FlinkEnvironmentHandle.createLocalEnvironment()), etlSql, jobName, createTableSql);
    }

    /**
     * The INSERTs of etlSql go into one statement set, so they run as one job; every other statement
     * runs as it comes.
     */
    private String submitBySql(StreamTableEnvironment tableEnv, String etlSql, String jobName, String createTableSql) {
        // Set before anything runs, so the single job this method submits carries jobName.
        tableEnv.getConfig().getConfiguration().setString("pipeline.name", jobName);
        // Registers the tables first, so that they exist when the INSERTs are planned.
        for (String statement : FlinkSqlUtil.getStatements(createTableSql, ";")) {
            tableEnv.executeSql(statement);
        }
        StreamStatementSet statementSet = tableEnv.createStatementSet();
        for (String statement : FlinkSqlUtil.getStatements(etlSql, ";")) {
            if (FlinkSqlUtil.getOperationType(statement).equals(SqlType.INSERT)) {
                // Held in the set and not run yet; all INSERTs are planned together later as one
                // job.
                statementSet.addInsertSql(statement);
            } else {
                // Runs at once, in order among the other statements; a SELECT here would start its
                // own separate job.
                tableEnv.executeSql(statement);
            }
        }
        // Submits the single job holding every INSERT and returns its id.
        return statementSet.execute().getJobClient().get().getJobID().toString();
    }
}
