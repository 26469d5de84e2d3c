package com.zenrelix.daap.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zenrelix.daap.entity.DaapJobClusterEntity;

/**
 * 集群
 */
public interface DaapJobClusterMapper extends BaseMapper<DaapJobClusterEntity> {

}
