package com.zenrelix.daap.job.model.daapjobsource;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 作业源列表: the same fields as the update form.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class DaapJobSourceListVO extends DaapJobSourceUpForm {
}
