package com.zenrelix.daap.capture.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zenrelix.daap.capture.entity.DaapCaptureSinkTableEntity;

/**
 * 数采流程目标表
 *
 */
public interface DaapCaptureSinkTableMapper extends BaseMapper<DaapCaptureSinkTableEntity> {

}
