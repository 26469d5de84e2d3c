package com.zenrelix.daap.job.model.daapjobsource;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 作业源信息
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class DaapJobSourceInfoVO extends DaapJobSourceUpForm {
    /**
     * 关联采集向导的建表语句
     */
    @JsonProperty("captureConfigSql")
    private String captureConfigSql;
}
