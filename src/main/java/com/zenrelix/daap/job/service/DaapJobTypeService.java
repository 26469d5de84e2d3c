/*
 * Declares the job type service on MyBatis-Plus IService. Besides paging and CRUD it returns tree
 * view lists for an id, one variant that also carries job sources, and the plain list of entities
 * for a parent id.
 */
package com.zenrelix.daap.job.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zenrelix.daap.job.entity.DaapJobTypeEntity;
import com.zenrelix.daap.job.model.daapjobtype.DaapJobTypeListTreeVO;
import com.zenrelix.daap.job.model.daapjobtype.DaapJobTypePagination;

import java.util.List;

/**
 * 任务类型
 */
public interface DaapJobTypeService extends IService<DaapJobTypeEntity> {
    List<DaapJobTypeEntity> getList(DaapJobTypePagination daapJobTypeModel);
    List<DaapJobTypeListTreeVO> getListTree(String id);
    List<DaapJobTypeListTreeVO> getListTreeAndJobSource(String id);
    List<DaapJobTypeEntity> getListByParentId(String id);
    DaapJobTypeEntity getInfo(String id);
    void delete(DaapJobTypeEntity entity);
    void create(DaapJobTypeEntity entity);
    boolean update(String id, DaapJobTypeEntity entity);

}
