package com.zenrelix.daap.capture.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zenrelix.daap.capture.entity.DaapCaptureSinkFieldEntity;

/**
 * 数采流程目标表字段
 *
 */
public interface DaapCaptureSinkFieldMapper extends BaseMapper<DaapCaptureSinkFieldEntity> {

}
