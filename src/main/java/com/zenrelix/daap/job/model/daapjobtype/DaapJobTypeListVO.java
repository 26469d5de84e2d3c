package com.zenrelix.daap.job.model.daapjobtype;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

/**
 * 作业类别列表
 */
@Data
public class DaapJobTypeListVO {
    private String id;
    /**
     * 上级类别id
     */
    @JsonProperty("parentId")
    private String parentId;
    /**
     * 名称
     */
    @JsonProperty("name")
    private String name;
    /**
     * 描述
     */
    @JsonProperty("description")
    private String description;
    /**
     * 排序码
     */
    @JsonProperty("sortCode")
    private Integer sortCode;
    /**
     * 有效标志
     */
    @JsonProperty("enabledMark")
    private Integer enabledMark;
}
