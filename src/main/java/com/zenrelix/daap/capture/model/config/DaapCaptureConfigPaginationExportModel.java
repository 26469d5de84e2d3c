/*
 * Holds filter values for exporting capture configs; Lombok's @Data generates the accessors, and
 * other fields are inherited from Pagination.
 */
package com.zenrelix.daap.capture.model.config;

import com.zenrelix.common.base.Pagination;
import lombok.Data;

/**
 * 采集配置导出Model
 *
 */
@Data
public class DaapCaptureConfigPaginationExportModel extends Pagination {
    private String selectKey;
    private String json;
    /**
     * 数据类型
     */
    private String dataType;
    /**
     * 名称
     */
    private String name;
    /**
     * 状态
     */
    private String enabledMark;

}
