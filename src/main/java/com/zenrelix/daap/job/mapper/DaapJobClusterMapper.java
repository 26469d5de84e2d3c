package com.zenrelix.daap.job.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zenrelix.daap.job.entity.DaapJobClusterEntity;

/**
 * 集群信息管理
 */
public interface DaapJobClusterMapper extends BaseMapper<DaapJobClusterEntity> {
}
