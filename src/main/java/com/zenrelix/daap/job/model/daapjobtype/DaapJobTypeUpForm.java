/*
 * Update form for a job type: the create-form fields plus the target id.
 */
package com.zenrelix.daap.job.model.daapjobtype;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 作业类别修改表单
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class DaapJobTypeUpForm extends DaapJobTypeCrForm {
    private String id;
}
