/*
 * Declares the job-cluster service contract: a MyBatis-Plus IService over DaapJobClusterEntity,
 * extended with filtered paged listing, lookup by id, and create, update by id and delete.
 */
package com.zenrelix.daap.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zenrelix.daap.entity.DaapJobClusterEntity;
import com.zenrelix.daap.model.daapjobcluster.DaapJobClusterPagination;

import java.util.List;

public interface DaapJobClusterService extends IService<DaapJobClusterEntity> {
    List<DaapJobClusterEntity> getList(DaapJobClusterPagination daapJobClusterPagination);

    DaapJobClusterEntity getInfo(String id);

    void delete(DaapJobClusterEntity entity);

    void create(DaapJobClusterEntity entity);

    boolean update(String id, DaapJobClusterEntity entity);


}
