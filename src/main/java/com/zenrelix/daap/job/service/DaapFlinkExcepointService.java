/*
 * Declares a MyBatis-Plus service for DaapFlinkExcepointEntity records, adding a lookup that
 * returns one record for a job id.
 */
package com.zenrelix.daap.job.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zenrelix.daap.job.entity.DaapFlinkExcepointEntity;

public interface DaapFlinkExcepointService extends IService<DaapFlinkExcepointEntity> {

    DaapFlinkExcepointEntity getDaapFlinkExcepointByJobId(String jobId);
}
