package com.zenrelix.daap.datamodel.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zenrelix.daap.datamodel.entity.DaapDataTableEntity;

/**
 * 数据表
 *
 */
public interface DaapDataTableMapper extends BaseMapper<DaapDataTableEntity> {
}
