/*
 * Implements source table queries on MyBatis-Plus. The list lookup treats the config ID as an
 * optional filter, the single-row lookup treats the schema name as optional, and deletion clears
 * every source table of a config.
 */
package com.zenrelix.daap.capture.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zenrelix.common.util.StringUtils;
import com.zenrelix.daap.capture.entity.DaapCaptureSourceTableEntity;
import com.zenrelix.daap.capture.mapper.DaapCaptureSourceTableMapper;
import com.zenrelix.daap.capture.service.DaapCaptureSourceTableService;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * 源表配置
 *
 */
@Service
public class DaapCaptureSourceTableServiceImpl extends ServiceImpl<DaapCaptureSourceTableMapper, DaapCaptureSourceTableEntity> implements DaapCaptureSourceTableService {

    @Override
    public List<DaapCaptureSourceTableEntity> getSourceTableListByConfigId(String configId) {
        QueryWrapper<DaapCaptureSourceTableEntity> queryWrapper = new QueryWrapper<>();
        // When there is no usable config ID, no condition is added, and the empty wrapper makes
        // list return every source table of every config.
        if (StringUtils.isNotEmpty(configId)) {
            queryWrapper.lambda().eq(DaapCaptureSourceTableEntity::getConfigId, configId);
        }
        return this.list(queryWrapper);
    }

    @Override
    public DaapCaptureSourceTableEntity getSourceTable(String configId, String dbName, String schemaName, String tableName) {
        QueryWrapper<DaapCaptureSourceTableEntity> queryWrapper = new QueryWrapper<>();
        // Each lambda() call shares the wrapper's condition list, so the optional schema condition
        // added below is ANDed onto these three.
        queryWrapper.lambda().eq(DaapCaptureSourceTableEntity::getConfigId, configId)
                .eq(DaapCaptureSourceTableEntity::getDbName, dbName)
                .eq(DaapCaptureSourceTableEntity::getTableName, tableName);
        // The schema is matched only when one is given. For a lookup with db sales, table orders
        // and no schema, rows under two different schemas of sales would both match, and getOne
        // would throw.
        if (StringUtils.isNotEmpty(schemaName)) {
            queryWrapper.lambda().eq(DaapCaptureSourceTableEntity::getSchemaName, schemaName);
        }
        return this.getOne(queryWrapper);
    }

    @Override
    public void deleteByConfigId(String configId) {
        QueryWrapper<DaapCaptureSourceTableEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.lambda().eq(DaapCaptureSourceTableEntity::getConfigId, configId);

        this.remove(queryWrapper);
    }
}
