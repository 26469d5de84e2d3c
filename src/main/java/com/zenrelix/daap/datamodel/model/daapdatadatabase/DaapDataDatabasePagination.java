package com.zenrelix.daap.datamodel.model.daapdatadatabase;

import com.zenrelix.common.base.Pagination;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 数据库管理列表查询
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class DaapDataDatabasePagination extends Pagination {

    /**
     * 数据库名称
     */
    private String dbName;
}
