package com.zenrelix.daap.job.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zenrelix.daap.job.entity.DaapFlinkManagerInfoEntity;

/**
 * Flink资源管理
 */
public interface DaapFlinkManagerInfoMapper  extends BaseMapper<DaapFlinkManagerInfoEntity> {
}
