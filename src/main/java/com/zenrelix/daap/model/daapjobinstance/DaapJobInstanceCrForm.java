/*
 * Carries the job-instance values a client sends as JSON, all kept as Strings and each bound to
 * the exact key named in its @JsonProperty.
 */
package com.zenrelix.daap.model.daapjobinstance;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

@Data
public class DaapJobInstanceCrForm{
    /**
     * 匹配工作名进行查询
     */
    @JsonProperty("name")
    private String name;

    /**
     * 生命周期查询
     */
    @JsonProperty("liftCycle")
    private String liftCycle;

    /**
     * 源数据查询
     */
    @JsonProperty("jobSourceId")
    private String jobSourceId;

    /**
     * 表示作业状态
     */
    @JsonProperty("enabledMark")
    private String enabledMark;

    /**
     * 根据创建的时间查询
     */
    @JsonProperty("creatorTime")
    private String creatorTime;

    /**
     * 用来表示任务的运行时间
     */
    @JsonProperty("duration")
    private String duration;
}
