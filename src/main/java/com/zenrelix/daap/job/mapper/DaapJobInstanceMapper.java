package com.zenrelix.daap.job.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zenrelix.daap.job.entity.DaapJobInstanceEntity;

/**
 * 任务管理
 */
public interface DaapJobInstanceMapper extends BaseMapper<DaapJobInstanceEntity> {
}
