/*
 * Declares a MyBatis-Plus service for Flink savepoint records; unlike the checkpoint lookup, a job
 * id yields a list.
 */
package com.zenrelix.daap.job.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zenrelix.daap.job.entity.DaapFlinkSavepointEntity;

import java.util.List;

public interface DaapFlinkSavepointService extends IService<DaapFlinkSavepointEntity> {

    List<DaapFlinkSavepointEntity> getDaapFlinkSavepointByJobId(String jobId);
}
