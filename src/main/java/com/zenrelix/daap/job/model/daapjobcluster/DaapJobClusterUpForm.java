/*
 * Update form: the create-form fields plus the id of the cluster to change.
 */
package com.zenrelix.daap.job.model.daapjobcluster;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 作业引擎修改表单
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class DaapJobClusterUpForm extends DaapJobClusterCrForm {
    private String id;
}
