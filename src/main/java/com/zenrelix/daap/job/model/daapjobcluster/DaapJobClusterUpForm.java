package com.zenrelix.daap.job.model.daapjobcluster;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 作业引擎修改表单: the create form's fields with the id.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class DaapJobClusterUpForm extends DaapJobClusterCrForm {
    private String id;
}
