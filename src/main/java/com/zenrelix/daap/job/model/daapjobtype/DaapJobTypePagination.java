package com.zenrelix.daap.job.model.daapjobtype;

import com.zenrelix.common.base.Pagination;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 作业类别列表查询
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class DaapJobTypePagination extends Pagination {
    /**
     * 名称
     */
    private String name;
}
