package com.zenrelix.daap.job.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zenrelix.daap.job.entity.DaapConnectorBackUpPlanEntity;

/**
 * 备份计划管理
 */
public interface DaapConnectorBackUpPlanMapper extends BaseMapper<DaapConnectorBackUpPlanEntity> {

}
