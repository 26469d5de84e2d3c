/*
 * Implements source field queries on MyBatis-Plus, scoping both the list and the delete by the
 * source table ID column.
 */
package com.zenrelix.daap.capture.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zenrelix.daap.capture.entity.DaapCaptureSourceFieldEntity;
import com.zenrelix.daap.capture.mapper.DaapCaptureSourceFieldMapper;
import com.zenrelix.daap.capture.service.DaapCaptureSourceFieldService;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * 源字段配置
 *
 */
@Service
public class DaapCaptureSourceFieldServiceImpl extends ServiceImpl<DaapCaptureSourceFieldMapper, DaapCaptureSourceFieldEntity> implements DaapCaptureSourceFieldService {
    /**
     * An unknown table ID yields an empty list rather than null.
     */
    @Override
    public List<DaapCaptureSourceFieldEntity> getSourceFieldListByTableId(String sourceTableId) {
        QueryWrapper<DaapCaptureSourceFieldEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.lambda().eq(DaapCaptureSourceFieldEntity::getSourceTableId, sourceTableId);
        return this.list(queryWrapper);
    }

    /**
     * Deletes every field of the table in one statement. The boolean result of remove is dropped,
     * so a table with no fields passes silently.
     */
    @Override
    public void deleteByTableId(String sourceTableId) {
        QueryWrapper<DaapCaptureSourceFieldEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.lambda().eq(DaapCaptureSourceFieldEntity::getSourceTableId, sourceTableId);

        this.remove(queryWrapper);
    }
}
