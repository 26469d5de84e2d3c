/*
 * Extends the inherited Pagination paging fields with a selected-key string, a header JSON string,
 * a data type, and a data source name and type.
 */
package com.zenrelix.daap.job.model.daapconnector;

import com.zenrelix.common.base.Pagination;
import lombok.Data;

@Data
public class DaapConnectorPaginationExportModel extends Pagination {
    /**
     * 选中字段
     */
    private String selectKey;
    /**
     * 表头
     */
    private String json;
    /**
     * A plain string with no documented or checked set of values.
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
