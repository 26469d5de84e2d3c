/*
 * Declares the job instance service on MyBatis-Plus IService: a paged list, a second list that
 * takes an extra id alongside the same pagination object, lookup by id, and create, update and
 * delete on whole entities.
 */
package com.zenrelix.daap.job.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zenrelix.daap.job.entity.DaapJobInstanceEntity;
import com.zenrelix.daap.job.model.daapjobinstance.DaapJobInstancePagination;

import java.util.List;

/**
 * 任务实例管理
 */
public interface DaapJobInstanceService extends IService<DaapJobInstanceEntity> {
    List<DaapJobInstanceEntity> getList(DaapJobInstancePagination daapJobInstanceModel);
    List<DaapJobInstanceEntity> getTypeList(DaapJobInstancePagination daapJobInstanceModel, String id);
    DaapJobInstanceEntity getInfo(String id);

    void delete(DaapJobInstanceEntity entity);
    void create(DaapJobInstanceEntity entity);
    boolean update(String id, DaapJobInstanceEntity entity);

}
