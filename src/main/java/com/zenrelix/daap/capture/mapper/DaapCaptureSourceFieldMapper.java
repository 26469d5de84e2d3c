package com.zenrelix.daap.capture.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zenrelix.daap.capture.entity.DaapCaptureSourceFieldEntity;

/**
 * 数采流程源表字段
 *
 */
public interface DaapCaptureSourceFieldMapper extends BaseMapper<DaapCaptureSourceFieldEntity> {

}
