/*
 * Looks up the stored Flink manager information for one job through MyBatis-Plus, matching rows on
 * job id.
 */
package com.zenrelix.daap.job.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zenrelix.daap.job.entity.DaapFlinkManagerInfoEntity;
import com.zenrelix.daap.job.mapper.DaapFlinkManagerInfoMapper;
import com.zenrelix.daap.job.service.DaapFlinkManagerInfoService;

import org.springframework.stereotype.Service;

@Service
public class DaapFlinkManagerInfoServiceImpl extends ServiceImpl<DaapFlinkManagerInfoMapper, DaapFlinkManagerInfoEntity> implements DaapFlinkManagerInfoService {

    @Override
    public DaapFlinkManagerInfoEntity getDaapFlinkManagerInfoByJobId(String jobId) {
        QueryWrapper<DaapFlinkManagerInfoEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.lambda().eq(DaapFlinkManagerInfoEntity::getJobId, jobId);
        // getOne yields null when nothing matches and throws when the job id matches more than one
        // row, so callers rely on one row per job.
        return this.getOne(queryWrapper);
    }
}
