/*
 * Holds the same list filters and inherited paging fields as DaapJobInstanceListQuery, as a
 * separate type with identical members.
 */
package com.zenrelix.daap.job.model.daapjobinstance;

import com.zenrelix.common.base.Pagination;
import lombok.Data;

@Data
public class DaapJobInstancePagination extends Pagination {
    private String name;
    private String liftCycle;
    private String jobSourceId;
    private String enabledMark;
    private String menuId;
}
