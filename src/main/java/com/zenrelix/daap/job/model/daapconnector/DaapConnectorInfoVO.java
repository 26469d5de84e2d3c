package com.zenrelix.daap.job.model.daapconnector;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.zenrelix.daap.model.daapdatasource.DaapDataSourceInfoVO;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 连接器信息
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class DaapConnectorInfoVO extends DaapDataSourceInfoVO {
    /**
     * 只读状态
     */
    @JsonProperty("readonlyState")
    private String readonlyState;
}
