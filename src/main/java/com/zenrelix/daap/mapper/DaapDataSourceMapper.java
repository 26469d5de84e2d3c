package com.zenrelix.daap.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zenrelix.daap.entity.DaapDataSourceEntity;

/**
 * 数据源
 */
public interface DaapDataSourceMapper extends BaseMapper<DaapDataSourceEntity> {

}
