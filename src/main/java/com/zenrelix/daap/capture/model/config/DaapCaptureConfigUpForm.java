package com.zenrelix.daap.capture.model.config;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

/**
 * 采集配置修改表单
 *
 */
@Data
public class DaapCaptureConfigUpForm {
    /**
     * 主键id
     */
    private String id;
    /**
     * 名称
     */
    @JsonProperty("name")
    private String name;
    /**
     * 重启策略
     */
    @JsonProperty("restartStrategy")
    private String restartStrategy;

    /**
     * 描述
     */
    @JsonProperty("description")
    private String description;

    /**
     * 状态
     */
    @JsonProperty("enabledMark")
    private String enabledMark;
    /**
     * 创建人id
     */
    @JsonProperty("creatorUserId")
    private String creatorUserId;
    /**
     * 创建时间
     */
    @JsonProperty("creatorTime")
    private String creatorTime;
    /**
     * 编辑人id
     */
    @JsonProperty("lastModifyUserId")
    private String lastModifyUserId;
    /**
     * 编辑时间
     */
    @JsonProperty("lastModifyTime")
    private String lastModifyTime;

}
