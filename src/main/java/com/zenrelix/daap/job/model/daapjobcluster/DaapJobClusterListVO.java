package com.zenrelix.daap.job.model.daapjobcluster;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

import java.util.Date;

/**
 * 作业引擎列表
 */
@Data
public class DaapJobClusterListVO {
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

    /**
     * 创建时间
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    @JsonProperty("creatorTime")
    private Date creatorTime;
}
