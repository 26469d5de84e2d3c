/*
 * Carries the fields of a task-source update request: the same nine JSON properties as the
 * creation form plus an id, all held as plain strings, so no value is turned into a number or date
 * when the form is bound.
 */
package com.zenrelix.daap.job.model.daapjobsource;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

@Data
public class DaapJobSourceUpForm {
    private String id;
    /**
     * 数据源类型Id
     */
    @JsonProperty("typeId")
    private String typeId;
    /**
     * 采集配置Id
     */
    @JsonProperty("captureConfigId")
    private String captureConfigId;
    /**
     * 来源类型
     */
    @JsonProperty("type")
    private String type;
    /**
     * 读取方式
     */
    @JsonProperty("readMethod")
    private String readMethod;
    /**
     * 优先级
     */
    @JsonProperty("priority")
    private String priority;
    /**
     * 项目Id
     */
    @JsonProperty("projectId")
    private String projectId;
    /**
     * 任务名称
     */
    @JsonProperty("name")
    private String name;
    /**
     * 配置内容
     */
    @JsonProperty("configContent")
    private String configContent;
    /**
     * Etl配置
     */
    @JsonProperty("etlContent")
    private String etlContent;
}
