package com.zenrelix.flink.handler.service;

import org.apache.flink.util.FlinkException;

public interface FlinkHandleService  {
    /**
     * 执行check
     */
    String check(String  statement) throws Exception;

    /**
     * 推送远程
     */
    String submitRemote(String  jobMangerHost,String  jobSource) throws FlinkException;



    /**
     * 是否提交到本地
     */
    default boolean submitLocal(){
        return false;
    }

    /**
     * 执行本地
     */
    String submitLocal(String jobSource);

    /**
     * Runs the create-table statements, then the job's statements as one job named jobName on the
     * remote cluster; returns its Flink job id.
     */
    String submitRemoteStreamBySql(String host, Integer port, String etlSql, String jobName, String createTableSql) throws Exception;

    /**
     * The same on a local cluster inside this JVM.
     */
    String submitLocalStreamBySql(String etlSql, String jobName, String createTableSql) throws Exception;


}
