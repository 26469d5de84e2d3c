/*
 * Declares a MyBatis-Plus service for Flink checkpoint records, adding a lookup that returns a
 * single record for a job id.
 */
package com.zenrelix.daap.job.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zenrelix.daap.job.entity.DaapFlinkCheckpointEntity;

public interface DaapFlinkCheckpointService extends IService<DaapFlinkCheckpointEntity> {

    DaapFlinkCheckpointEntity getDaapFlinkCheckpointByJobId(String jobId);
}
