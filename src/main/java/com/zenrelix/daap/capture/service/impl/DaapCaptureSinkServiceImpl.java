/*
 * Implements the sink lookup on MyBatis-Plus by filtering on the capture config ID.
 */
package com.zenrelix.daap.capture.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zenrelix.daap.capture.entity.DaapCaptureSinkEntity;
import com.zenrelix.daap.capture.mapper.DaapCaptureSinkMapper;
import com.zenrelix.daap.capture.service.DaapCaptureSinkService;

import org.springframework.stereotype.Service;

@Service
public class DaapCaptureSinkServiceImpl extends ServiceImpl<DaapCaptureSinkMapper, DaapCaptureSinkEntity> implements DaapCaptureSinkService {
    /**
     * getOne throws when more than one sink row carries the config ID, so at most one sink per
     * config is expected; with no matching row it returns null.
     */
    @Override
    public DaapCaptureSinkEntity getSinkByConfigId(String captureId) {
        QueryWrapper<DaapCaptureSinkEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.lambda().eq(DaapCaptureSinkEntity::getConfigId, captureId);
        return this.getOne(queryWrapper);
    }
}
