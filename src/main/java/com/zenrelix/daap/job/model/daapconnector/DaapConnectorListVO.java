package com.zenrelix.daap.job.model.daapconnector;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.zenrelix.daap.model.daapdatasource.DaapDataSourceListVO;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 连接器列表
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class DaapConnectorListVO extends DaapDataSourceListVO {
    /**
     * 只读状态
     */
    @JsonProperty("readonlyState")
    private String readonlyState;
}
