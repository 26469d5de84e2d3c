package com.zenrelix.daap.capture.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zenrelix.daap.capture.entity.DaapCaptureSourceTableEntity;

/**
 * 数采流程源表
 *
 */
public interface DaapCaptureSourceTableMapper extends BaseMapper<DaapCaptureSourceTableEntity> {

}
