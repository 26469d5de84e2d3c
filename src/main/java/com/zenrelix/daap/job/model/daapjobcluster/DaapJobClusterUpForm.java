package com.zenrelix.daap.job.model.daapjobcluster;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

/**
 * 作业引擎修改表单
 */
@Data
public class DaapJobClusterUpForm {
    private String id;
    /**
     * 名称
     */
    @JsonProperty("name")
    private String name;
    /**
     * 类型：remote 或 local
     */
    @JsonProperty("type")
    private String type;
    /**
     * JobManager 地址
     */
    @JsonProperty("jobManagerHost")
    private String jobManagerHost;
    /**
     * REST 端口
     */
    @JsonProperty("port")
    private Integer port;
    /**
     * 描述
     */
    @JsonProperty("description")
    private String description;
}
