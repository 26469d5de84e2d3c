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


}
