/*
 * Holds one job instance's details for a JSON response: an id plus the same six String fields as
 * DaapJobInstanceCrForm, each written under the key its @JsonProperty names.
 */
package com.zenrelix.daap.model.daapjobinstance;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

@Data
public class DaapJobInstanceInfoVO {

    /**
     * 主键
     */
    @JsonProperty("id")
    private String id;

    /**
     * 查询结果集中保留从数据源任务创建的描述
     */
    @JsonProperty("name")
    private String name;

    /**
     * 查询结果集中保留生命周期的描述
     */
    @JsonProperty("liftCycle")
    private String liftCycle;

    /**
     * 查询结果集中保留源数据的描述
     */
    @JsonProperty("jobSourceId")
    private String jobSourceId;

    /**
     * 查询结果集中保留作业状态的描述
     */
    @JsonProperty("enabledMark")
    private String enabledMark;

    /**
     * 查询结果集中保留创建的时间的描述
     */
    @JsonProperty("creatorTime")
    private String creatorTime;

    /**
     * 用来表示任务的运行时间
     */
    @JsonProperty("duration")
    private String duration;
}
