/*
 * Extends Pagination with two String values, fieldName and menuId, carried alongside the inherited
 * paging data.
 */
package com.zenrelix.daap.capture.model.sinkfield;

import com.zenrelix.common.base.Pagination;
import lombok.Data;

@Data
public class DaapCaptureSinkFieldListQuery extends Pagination {
    private String fieldName;
    private String menuId;
}
