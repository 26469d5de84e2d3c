/*
 * Implements sink table queries on MyBatis-Plus. Every method filters on the capture config ID.
 * The overloads narrow the match further by sink table name or by source table name, and deletion
 * removes all sink tables of a config at once.
 */
package com.zenrelix.daap.capture.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zenrelix.daap.capture.entity.DaapCaptureSinkTableEntity;
import com.zenrelix.daap.capture.mapper.DaapCaptureSinkTableMapper;
import com.zenrelix.daap.capture.service.DaapCaptureSinkTableService;

import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class DaapCaptureSinkTableServiceImpl extends ServiceImpl<DaapCaptureSinkTableMapper, DaapCaptureSinkTableEntity> implements DaapCaptureSinkTableService {

    @Override
    public List<DaapCaptureSinkTableEntity> getSinkTableByConfigId(String captureId) {
        QueryWrapper<DaapCaptureSinkTableEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.lambda().eq(DaapCaptureSinkTableEntity::getConfigId, captureId);
        return this.list(queryWrapper);
    }

    /**
     * Uses getOne, so two rows with the same config ID and table name make the call throw, while
     * no match returns null.
     */
    @Override
    public DaapCaptureSinkTableEntity getSinkTableByConfigId(String captureId, String tableName) {
        QueryWrapper<DaapCaptureSinkTableEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.lambda().eq(DaapCaptureSinkTableEntity::getConfigId, captureId)
                .eq(DaapCaptureSinkTableEntity::getTableName, tableName);
        return this.getOne(queryWrapper);
    }

    /**
     * Follows the same single-row rule as the name lookup, but is keyed on the source table name.
     * For example, config c1 with source orders finds the sink row whatever the sink table's own
     * name is.
     */
    @Override
    public DaapCaptureSinkTableEntity getSinkTableByConfigIdAndSourTableName(String captureId, String sourceTableName) {
        QueryWrapper<DaapCaptureSinkTableEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.lambda()
                .eq(DaapCaptureSinkTableEntity::getConfigId, captureId)
                .eq(DaapCaptureSinkTableEntity::getSourceTableName, sourceTableName);
        return this.getOne(queryWrapper);
    }

    /**
     * Returns true when at least one row was deleted, so a config with no sink tables gives false.
     */
    @Override
    public boolean deleteSinkTableByConfigId(String captureId) {
        QueryWrapper<DaapCaptureSinkTableEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.lambda().eq(DaapCaptureSinkTableEntity::getConfigId, captureId);
        return this.remove(queryWrapper);
    }
}
