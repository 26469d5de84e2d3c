package com.zenrelix.daap.job.model.daapjobcluster;

import com.zenrelix.common.base.Pagination;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 作业引擎列表查询
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class DaapJobClusterPagination extends Pagination {
    /**
     * 名称
     */
    private String name;
    /**
     * 类型
     */
    private String type;
}
