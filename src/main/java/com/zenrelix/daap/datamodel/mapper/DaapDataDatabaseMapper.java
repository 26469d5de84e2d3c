package com.zenrelix.daap.datamodel.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zenrelix.daap.datamodel.entity.DaapDataBaseEntity;

/**
 * 逻辑数据库
 *
 */
public interface DaapDataDatabaseMapper extends BaseMapper<DaapDataBaseEntity> {
}
