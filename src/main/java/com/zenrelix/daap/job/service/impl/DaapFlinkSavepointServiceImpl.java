/*
 * Returns all Flink savepoint records stored for a job id through a MyBatis-Plus equality query.
 */
package com.zenrelix.daap.job.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zenrelix.daap.job.entity.DaapFlinkSavepointEntity;
import com.zenrelix.daap.job.mapper.DaapFlinkSavepointMapper;
import com.zenrelix.daap.job.service.DaapFlinkSavepointService;

import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class DaapFlinkSavepointServiceImpl extends ServiceImpl<DaapFlinkSavepointMapper, DaapFlinkSavepointEntity> implements DaapFlinkSavepointService {

    @Override
    public List<DaapFlinkSavepointEntity> getDaapFlinkSavepointByJobId(String jobId) {
        QueryWrapper<DaapFlinkSavepointEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.lambda().eq(DaapFlinkSavepointEntity::getJobId, jobId);
        // list returns every matching row, so a job with three savepoints yields three entities;
        // an unknown job id gives an empty list rather than null.
        return this.list(queryWrapper);
    }
}
