/*
 * Declares a backup-and-restore service over backup plan entities: mapping a plan to a string
 * result, reading a progress flag for an id, and deleting a Redis key for an id.
 */
package com.zenrelix.daap.job.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zenrelix.daap.job.entity.DaapConnectorBackUpPlanEntity;

public interface DataBackUpAndRestoreService extends IService<DaapConnectorBackUpPlanEntity> {
    String mapping(DaapConnectorBackUpPlanEntity daapConnectorBackUpPlan) throws Exception;

    Object findProgressFlag(String id);

    void delRedisKey(String id);
}
