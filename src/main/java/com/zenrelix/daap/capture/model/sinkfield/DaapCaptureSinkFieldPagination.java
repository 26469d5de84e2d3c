/*
 * Paging query for sink fields: adds field-name and menu-id filters to the inherited Pagination
 * settings.
 */
package com.zenrelix.daap.capture.model.sinkfield;

import com.zenrelix.common.base.Pagination;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Generated equals and hashCode compare only fieldName and menuId, ignoring inherited paging
 * values.
 */
@EqualsAndHashCode(callSuper = false)
@Data
public class DaapCaptureSinkFieldPagination extends Pagination {

    private String fieldName;
    private String menuId;

}
