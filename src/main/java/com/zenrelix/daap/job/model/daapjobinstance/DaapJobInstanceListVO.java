/*
 * Describes one row of a job instance list: the info fields plus a Flink job id and flinkPath.
 * Here creatorTime is a Date, not a string, so its JSON form follows the mapper's date settings.
 * id has no JsonProperty but still serializes as id through its Lombok getter.
 */
package com.zenrelix.daap.job.model.daapjobinstance;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

import java.util.Date;

@Data
public class DaapJobInstanceListVO {
    /**
     * 作业实例ID
     */
    private String id;
    @JsonProperty("name")
    /**
     * 实例名称
     */
    private String name;
    /**
     * 所处生命周期
     */
    @JsonProperty("liftCycle")
    private String liftCycle;
    /**
     *作业代码ID
     */
    @JsonProperty("jobSourceId")
    private String jobSourceId;
    /**
     * flink平台上的id
     */
    @JsonProperty("flinkJobId")
    private String flinkJobId;

    @JsonProperty("enabledMark")
    private String enabledMark;
    /**
     * 创建时间
     */
    @JsonProperty("creatorTime")
    private Date creatorTime;
    /**
     * 最大运行时长
     */
    @JsonProperty("duration")
    private String duration;

    @JsonProperty("flinkPath")
    private String flinkPath;
}
