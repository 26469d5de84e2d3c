/*
 * Reads the DaapFlinkExcepointEntity row belonging to a Flink job id through a MyBatis-Plus
 * equality query.
 */
package com.zenrelix.daap.job.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zenrelix.daap.job.entity.DaapFlinkExcepointEntity;
import com.zenrelix.daap.job.mapper.DaapFlinkExcepointMapper;
import com.zenrelix.daap.job.service.DaapFlinkExcepointService;

import org.springframework.stereotype.Service;

@Service
public class DaapFlinkExcepointServiceImpl extends ServiceImpl<DaapFlinkExcepointMapper, DaapFlinkExcepointEntity> implements DaapFlinkExcepointService {

    @Override
    public DaapFlinkExcepointEntity getDaapFlinkExcepointByJobId(String jobId) {
        QueryWrapper<DaapFlinkExcepointEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.lambda().eq(DaapFlinkExcepointEntity::getJobId, jobId);
        // Returns null for an unknown job id; because getOne is called without relaxing its check,
        // a job id with two or more rows throws.
        return this.getOne(queryWrapper);
    }
}
