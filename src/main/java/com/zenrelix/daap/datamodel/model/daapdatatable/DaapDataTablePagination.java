package com.zenrelix.daap.datamodel.model.daapdatatable;

import com.zenrelix.common.base.Pagination;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 数据模型列表查询
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class DaapDataTablePagination extends Pagination {

    /**
     * 表名
     */
    private String tableName;

    /**
     * 数据库id
     */
    private String databaseId;
}
