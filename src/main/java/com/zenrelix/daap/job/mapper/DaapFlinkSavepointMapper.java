package com.zenrelix.daap.job.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zenrelix.daap.job.entity.DaapFlinkSavepointEntity;

/**
 * Flink资源管理
 */
public interface DaapFlinkSavepointMapper extends BaseMapper<DaapFlinkSavepointEntity> {
}
