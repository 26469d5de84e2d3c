package com.zenrelix.flink.handler.service.environment;

import org.apache.flink.configuration.Configuration;
import org.apache.flink.streaming.api.environment.StreamExecutionEnvironment;

/**
 * The execution environments jobs are submitted through: a remote cluster by its JobManager's REST
 * address, or a local cluster inside this JVM.
 */
public final class FlinkEnvironmentHandle {

    private FlinkEnvironmentHandle() {
    }

    public static StreamExecutionEnvironment createRemoteEnvironment(String host, int port) {
        return StreamExecutionEnvironment.createRemoteEnvironment(host, port);
    }

    /**
     * The configuration goes with the jobs, for instance execution.savepoint.path to resume from.
     */
    public static StreamExecutionEnvironment createRemoteEnvironment(String host, int port, Configuration configuration) {
        return StreamExecutionEnvironment.createRemoteEnvironment(host, port, configuration);
    }

    public static StreamExecutionEnvironment createLocalEnvironment() {
        return StreamExecutionEnvironment.createLocalEnvironment();
    }
}
