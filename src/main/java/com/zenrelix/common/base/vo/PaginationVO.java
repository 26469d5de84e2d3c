package com.zenrelix.common.base.vo;

import lombok.Data;

/**
 * The paging block of a list response, copied by name from the request's Pagination.
 */
@Data
public class PaginationVO {

    private Long currentPage;

    private Long pageSize;

    private Long total;
}
