package com.zenrelix.daap.model.daapdatasource;

import com.zenrelix.common.base.Pagination;
import lombok.Data;

/**
 * 数据源
 */
@Data
public class DaapDataSourcePagination extends Pagination {
    /**
     * 数据源名称
     */
    private String dataSourceName;
    /**
     * 数据源类型
     */
    private String dataSourceType;
    /**
     * 菜单ID
     */
    private String menuId;
}
