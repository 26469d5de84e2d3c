package com.zenrelix.daap.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zenrelix.daap.entity.DaapMetaSourceEntity;

/**
 * @description 元数据源接口
 */
public interface DaapMetaSourceMapper extends BaseMapper<DaapMetaSourceEntity> {

}
