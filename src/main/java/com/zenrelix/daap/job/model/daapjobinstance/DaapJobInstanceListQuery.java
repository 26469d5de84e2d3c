/*
 * Filters for listing job instances, added to the paging fields that Pagination provides.
 */
package com.zenrelix.daap.job.model.daapjobinstance;

import com.zenrelix.common.base.Pagination;
import lombok.Data;

@Data
public class DaapJobInstanceListQuery extends Pagination {
    private String name;
    private String liftCycle;
    private String jobSourceId;
    private String enabledMark;
    private String menuId;
}
