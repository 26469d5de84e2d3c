package com.zenrelix.daap.job.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zenrelix.daap.job.entity.DaapJobTypeEntity;

/**
 * 任务类型管理
 */
public interface DaapJobTypeMapper extends BaseMapper<DaapJobTypeEntity> {
}
