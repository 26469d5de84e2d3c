/*
 * Declares the job cluster service on MyBatis-Plus IService: a filtered paged listing, a list of
 * clusters whose type is remote, a single lookup by id, and create, update and delete.
 */
package com.zenrelix.daap.job.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zenrelix.daap.job.entity.DaapJobClusterEntity;
import com.zenrelix.daap.job.model.daapjobcluster.DaapJobClusterPagination;

import java.util.List;

/**
 * 配置任务集群
 */
public interface DaapJobClusterService extends IService<DaapJobClusterEntity> {
    List<DaapJobClusterEntity> getList(DaapJobClusterPagination daapJobClusterPagination);
    List<DaapJobClusterEntity> getRemoteList();
    DaapJobClusterEntity getInfo(String id);
    void delete(DaapJobClusterEntity entity);
    void create(DaapJobClusterEntity entity);
    boolean update(String id, DaapJobClusterEntity entity);
}
