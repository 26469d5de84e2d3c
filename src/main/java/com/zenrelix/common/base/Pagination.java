package com.zenrelix.common.base;

import lombok.Data;

import java.util.List;

/**
 * Paging and ordering of a list request; the services store the total of matching rows on it.
 */
@Data
public class Pagination {

    private long currentPage = 1;

    private long pageSize = 20;

    /**
     * Java field name to order by; empty means newest first.
     */
    private String sidx;

    /**
     * "asc", or anything else for descending.
     */
    private String sort = "desc";

    private long total;

    /**
     * Keeps the total of matching rows and hands the page's records back.
     */
    public <T> List<T> setData(List<T> data, long total) {
        this.total = total;
        return data;
    }
}
