/*
 * List row of a job type: the create-form fields plus its id.
 */
package com.zenrelix.daap.job.model.daapjobtype;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 作业类别列表
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class DaapJobTypeListVO extends DaapJobTypeCrForm {
    private String id;
}
