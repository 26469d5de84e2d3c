package com.zenrelix.daap.job.model.daapconnector;

import com.zenrelix.daap.model.daapdatasource.DaapDataSourcePagination;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 连接器列表查询
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class DaapConnectorPagination extends DaapDataSourcePagination {
    /**
     * 只读状态
     */
    private String readonlyState;
}
