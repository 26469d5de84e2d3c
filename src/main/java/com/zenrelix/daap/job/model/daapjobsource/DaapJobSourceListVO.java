package com.zenrelix.daap.job.model.daapjobsource;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 作业源列表
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class DaapJobSourceListVO extends DaapJobSourceUpForm {
}
