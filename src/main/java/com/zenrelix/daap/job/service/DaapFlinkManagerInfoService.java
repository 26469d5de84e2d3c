/*
 * Declares a MyBatis-Plus service for Flink manager info records, with a lookup that returns one
 * record for a job id.
 */
package com.zenrelix.daap.job.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zenrelix.daap.job.entity.DaapFlinkManagerInfoEntity;

public interface DaapFlinkManagerInfoService extends IService<DaapFlinkManagerInfoEntity> {

    DaapFlinkManagerInfoEntity getDaapFlinkManagerInfoByJobId(String jobId);
}
