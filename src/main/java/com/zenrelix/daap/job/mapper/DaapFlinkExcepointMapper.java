package com.zenrelix.daap.job.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zenrelix.daap.job.entity.DaapFlinkExcepointEntity;

/**
 * Flink异常信息表
 */
public interface DaapFlinkExcepointMapper extends BaseMapper<DaapFlinkExcepointEntity> {
}
