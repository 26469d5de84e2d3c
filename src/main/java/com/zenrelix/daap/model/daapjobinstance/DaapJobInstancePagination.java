/*
 * Holds the same five String filters as DaapJobInstanceListQuery, added to the paging state
 * inherited from Pagination.
 */
package com.zenrelix.daap.model.daapjobinstance;

import com.zenrelix.common.base.Pagination;
import lombok.Data;

@Data
public class DaapJobInstancePagination extends Pagination {

	/**
	 * 匹配工作名进行查询
	 */
	private String name;
	/**
	 * 生命周期查询
	 */
	private String liftCycle;
	/**
	 * 源数据查询
	 */
	private String jobSourceId;
	/**
	 * 表示作业状态
	 */
	private String enabledMark;
	/**
	 * 菜单id
	 */
	private String menuId;
}
