/*
 * Detail view of a job type: the create-form fields plus its id; equality includes the inherited
 * fields.
 */
package com.zenrelix.daap.job.model.daapjobtype;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 作业类别信息
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class DaapJobTypeInfoVO extends DaapJobTypeCrForm {
    @JsonProperty("id")
    private String id;
}
