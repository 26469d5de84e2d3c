package com.zenrelix.daap.job.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zenrelix.daap.job.entity.DaapConnectorEntity;

/**
 * 连接器管理
 */
public interface DaapConnectorMapper extends BaseMapper<DaapConnectorEntity> {

}
