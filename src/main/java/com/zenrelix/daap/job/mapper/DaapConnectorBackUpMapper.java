package com.zenrelix.daap.job.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zenrelix.daap.job.entity.DaapConnectorBackUpEntity;

/**
 * 备份管理
 */
public interface DaapConnectorBackUpMapper extends BaseMapper<DaapConnectorBackUpEntity> {

}
