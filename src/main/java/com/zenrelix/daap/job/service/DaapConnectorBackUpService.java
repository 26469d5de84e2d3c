/*
 * Declares the connector backup service on MyBatis-Plus IService: listing backups, mapping a
 * backup entity plus a JSON header to a string result, submitting a restore described in JSON, and
 * finding the backups for a plan id.
 */
package com.zenrelix.daap.job.service;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.extension.service.IService;
import com.zenrelix.daap.job.entity.DaapConnectorBackUpEntity;
import com.zenrelix.daap.job.model.daapconnector.DaapConnectorBackUpModel;

import java.util.List;

public interface DaapConnectorBackUpService extends IService<DaapConnectorBackUpEntity> {
    List<DaapConnectorBackUpEntity> getList(DaapConnectorBackUpModel daapConnectorBackUpModel) throws NoSuchFieldException;
    String mapping(DaapConnectorBackUpEntity daapConnectorBackUp, JSONObject backHead) throws Exception;
    String restorSubmit(JSONObject restorBack) throws Exception;

    List<DaapConnectorBackUpEntity> getListByBackUpPlanId(String id);

}
