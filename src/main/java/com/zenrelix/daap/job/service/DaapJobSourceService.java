/*
 * Declares the job source service on MyBatis-Plus IService. Besides paging and CRUD it offers
 * check, which returns a string for a source id; submit, which returns a boolean; and
 * getAllBatchList, which takes no filter.
 */
package com.zenrelix.daap.job.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zenrelix.daap.job.entity.DaapJobSourceEntity;
import com.zenrelix.daap.job.model.daapjobsource.DaapJobSourcePagination;

import java.util.List;

/**
 * 任务数据源
 */
public interface DaapJobSourceService extends IService<DaapJobSourceEntity> {
    List<DaapJobSourceEntity> getList(DaapJobSourcePagination daapJobSourceModel);
    DaapJobSourceEntity getInfo(String id);
    String check(String id) throws Exception;
    boolean submit(String id) throws Exception;
    void delete(DaapJobSourceEntity entity);
    void create(DaapJobSourceEntity entity);
    boolean update(String id, DaapJobSourceEntity entity);
    List<DaapJobSourceEntity> getAllBatchList();

}
