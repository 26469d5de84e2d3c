/*
 * Carries the fields of a task-instance update request, bound by Jackson from JSON keys matching
 * each annotated property, with Lombok's @Data generating accessors, equals, hashCode and
 * toString; every value, including creatorTime and duration, stays a String.
 */
package com.zenrelix.daap.job.model.daapjobinstance;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

@Data
public class DaapJobInstanceUpForm {
    private String id;
    /**
     * 任务名称
     */
    @JsonProperty("name")
    private String name;
    /**
     * 生命周期
     */
    @JsonProperty("liftCycle")
    private String liftCycle;
    /**
     * 任务资源Id
     */
    @JsonProperty("jobSourceId")
    private String jobSourceId;
    /**
     * 有效标志
     */
    @JsonProperty("enabledMark")
    private String enabledMark;
    /**
     * 创建时间
     */
    @JsonProperty("creatorTime")
    private String creatorTime;
    /**
     * 调度策略周期
     */
    @JsonProperty("duration")
    private String duration;
}
