package com.zenrelix.common.base.vo;

import lombok.Data;

import java.util.List;

/**
 * A page of a list: its rows and its paging block.
 */
@Data
public class PageListVO<T> {

    private List<T> list;

    private PaginationVO pagination;
}
