package com.zenrelix.daap.job.model.daapjobsource;

import com.zenrelix.common.base.Pagination;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 作业源列表查询
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class DaapJobSourcePagination extends Pagination {
    /**
     * 任务名称
     */
    private String name;
    /**
     * 作业类别id
     */
    private String typeId;
}
