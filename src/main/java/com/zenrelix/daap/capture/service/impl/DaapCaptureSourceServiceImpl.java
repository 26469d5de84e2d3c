/*
 * Implements capture source lookups on MyBatis-Plus, either by capture config ID or by the read
 * method column.
 */
package com.zenrelix.daap.capture.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zenrelix.daap.capture.entity.DaapCaptureSourceEntity;
import com.zenrelix.daap.capture.mapper.DaapCaptureSourceMapper;
import com.zenrelix.daap.capture.service.DaapCaptureSourceService;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * 源
 *
 */
@Service
public class DaapCaptureSourceServiceImpl extends ServiceImpl<DaapCaptureSourceMapper, DaapCaptureSourceEntity> implements DaapCaptureSourceService {

    /**
     * Relies on getOne, which throws if a config has several source rows and returns null if it
     * has none.
     */
    @Override
    public DaapCaptureSourceEntity getCaptureSourceByConfigId(String configId) {
        QueryWrapper<DaapCaptureSourceEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.lambda().eq(DaapCaptureSourceEntity::getConfigId, configId);
        return this.getOne(queryWrapper);
    }

    /**
     * Compares the read method to the exact string BATCH, so rows holding any other value are left
     * out.
     */
    @Override
    public List<DaapCaptureSourceEntity> getAllBatchList() {
        QueryWrapper<DaapCaptureSourceEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.lambda().eq(DaapCaptureSourceEntity::getReadMethod, "BATCH");
        return this.list(queryWrapper);
    }
}
