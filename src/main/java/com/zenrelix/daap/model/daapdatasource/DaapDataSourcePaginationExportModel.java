/*
 * Holds export parameters for data sources: inherited paging, the selected keys, a data range
 * type, and name and type filters.
 */
package com.zenrelix.daap.model.daapdatasource;

import com.zenrelix.common.base.Pagination;
import lombok.Data;

/**
 * 数据源导出参数模型
 */
@Data
public class DaapDataSourcePaginationExportModel extends Pagination {
    /**
     * 选中的数据
     */
    private String selectKey;
    /**
     * Kept as an unparsed string; this class only stores it through its Lombok accessors.
     */
    private String json;
    /**
     * 数据范围类型
     */
    private String dataType;

    /**
     * 数据源名称
     */
    private String dataSourceName;
    /**
     * 数据源类型
     */
    private String dataSourceType;
}
