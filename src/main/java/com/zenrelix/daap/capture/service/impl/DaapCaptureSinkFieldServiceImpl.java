/*
 * Implements the sink field service on MyBatis-Plus. Each method builds one equality condition on
 * the owning table ID and passes it to the inherited list or remove call, so reads and deletes
 * always cover the same set of rows.
 */
package com.zenrelix.daap.capture.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zenrelix.daap.capture.entity.DaapCaptureSinkFieldEntity;
import com.zenrelix.daap.capture.mapper.DaapCaptureSinkFieldMapper;
import com.zenrelix.daap.capture.service.DaapCaptureSinkFieldService;

import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class DaapCaptureSinkFieldServiceImpl extends ServiceImpl<DaapCaptureSinkFieldMapper, DaapCaptureSinkFieldEntity> implements DaapCaptureSinkFieldService {

    @Override
    public List<DaapCaptureSinkFieldEntity> getSinkTableFieldList(String sinkTableId) {
        QueryWrapper<DaapCaptureSinkFieldEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.lambda().eq(DaapCaptureSinkFieldEntity::getTableId, sinkTableId);
        return this.list(queryWrapper);
    }

    /**
     * remove reports success as a boolean, and this method discards it, so callers cannot tell
     * whether any row was deleted.
     */
    @Override
    public void deleteByTableId(String sinkTableId) {
        QueryWrapper<DaapCaptureSinkFieldEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.lambda().eq(DaapCaptureSinkFieldEntity::getTableId, sinkTableId);
        this.remove(queryWrapper);
    }
}
