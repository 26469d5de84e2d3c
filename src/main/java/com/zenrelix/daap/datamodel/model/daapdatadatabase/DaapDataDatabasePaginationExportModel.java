/*
 * Paging request for exporting the database list, adding the selected keys, JSON export data, a
 * data type and a database-name filter.
 */
package com.zenrelix.daap.datamodel.model.daapdatadatabase;

import com.zenrelix.common.base.Pagination;
import lombok.Data;

/**
 * 数据库管理分页导出模型
 *
 */
@Data
public class DaapDataDatabasePaginationExportModel extends Pagination {

    /**
     * 字段
     */
    private String selectKey;

    /**
     * 导出数据
     */
    private String json;
    
    /**
     * Kept as a plain string; this class checks none of its values.
     */
    private String dataType;

    /**
     * 数据库名称
     */
    private String dbName;

}
