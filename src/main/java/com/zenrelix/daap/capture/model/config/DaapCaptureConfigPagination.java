/*
 * Adds name and enabled-state filters to the shared paging query; equality ignores the inherited
 * paging fields.
 */
package com.zenrelix.daap.capture.model.config;

import com.zenrelix.common.base.Pagination;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 采集配置列表查询
 */
@EqualsAndHashCode(callSuper = false)
@Data
public class DaapCaptureConfigPagination extends Pagination {
    private String name;
    private String enabledMark;
}
