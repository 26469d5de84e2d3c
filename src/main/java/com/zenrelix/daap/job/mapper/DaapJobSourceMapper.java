package com.zenrelix.daap.job.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zenrelix.daap.job.entity.DaapJobSourceEntity;

/**
 * 任务资源Mapper
 */
public interface DaapJobSourceMapper extends BaseMapper<DaapJobSourceEntity> {
}
