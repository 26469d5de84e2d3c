/*
 * Fetches the checkpoint record of a Flink job from the database through MyBatis-Plus by filtering
 * on job id.
 */
package com.zenrelix.daap.job.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zenrelix.daap.job.entity.DaapFlinkCheckpointEntity;
import com.zenrelix.daap.job.mapper.DaapFlinkCheckpointMapper;
import com.zenrelix.daap.job.service.DaapFlinkCheckpointService;

import org.springframework.stereotype.Service;

@Service
public class DaapFlinkCheckpointServiceImpl extends ServiceImpl<DaapFlinkCheckpointMapper, DaapFlinkCheckpointEntity> implements DaapFlinkCheckpointService {

    @Override
    public DaapFlinkCheckpointEntity getDaapFlinkCheckpointByJobId(String jobId) {
        QueryWrapper<DaapFlinkCheckpointEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.lambda().eq(DaapFlinkCheckpointEntity::getJobId, jobId);
        // The single-argument getOne expects at most one match: it returns null when no row has
        // the job id and throws when several rows do.
        return this.getOne(queryWrapper);
    }
}
