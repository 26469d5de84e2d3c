package com.zenrelix.daap.capture.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zenrelix.daap.capture.entity.DaapCaptureConfigEntity;

/**
 * 数据表流程任务配置
 */
public interface DaapCaptureConfigMapper extends BaseMapper<DaapCaptureConfigEntity> {
}
