/*
 * Declares the backup-plan service on MyBatis-Plus IService, adding a filtered, paged listing and
 * an update that targets a row by a separately passed id.
 */
package com.zenrelix.daap.job.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zenrelix.daap.job.entity.DaapConnectorBackUpPlanEntity;
import com.zenrelix.daap.job.model.daapconnector.DaapConnectorBackUpPlanModel;

import java.util.List;

public interface DaapConnectorBackUpPlanService extends IService<DaapConnectorBackUpPlanEntity> {
    /**
     * The checked NoSuchFieldException comes from resolving the sort field by reflection in the
     * implementation.
     */
    List<DaapConnectorBackUpPlanEntity> getList(DaapConnectorBackUpPlanModel daapConnectorBackUpPlanModel) throws NoSuchFieldException;

    boolean update(String id, DaapConnectorBackUpPlanEntity entity);
}
