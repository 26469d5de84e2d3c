/*
 * Describes one job instance's details for the client: the same string fields as the create form
 * plus the instance id. Each field is serialized under the key in its JsonProperty annotation, and
 * Jackson reads it through a getter that Lombok's Data annotation supplies.
 */
package com.zenrelix.daap.job.model.daapjobinstance;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

@Data
public class DaapJobInstanceInfoVO {
    /**
     * 作业实例ID
     */
    @JsonProperty("id")
    private String id;
    /**
     * 实例名称
     */
    @JsonProperty("name")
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
     * 状态
     */
    @JsonProperty("enabledMark")
    private String enabledMark;
    /**
     * 创建时间
     */
    @JsonProperty("creatorTime")
    private String creatorTime;
    /**
     * 最大运行时长
     */
    @JsonProperty("duration")
    private String duration;
}
