package com.zenrelix.daap.datamodel.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zenrelix.daap.datamodel.entity.DaapDataFieldEntity;

/**
 * 数据模型字段
 *
 */
public interface DaapDataFieldMapper extends BaseMapper<DaapDataFieldEntity> {
}
