/*
 * Declares the data-source service contract: a MyBatis-Plus IService over DaapDataSourceEntity,
 * plus filtered paged listing, a listing whose paging depends on a data-type flag, lookup by id,
 * and create, update by id and delete.
 */
package com.zenrelix.daap.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zenrelix.daap.entity.DaapDataSourceEntity;
import com.zenrelix.daap.model.daapdatasource.DaapDataSourcePagination;

import java.util.List;

public interface DaapDataSourceService extends IService<DaapDataSourceEntity> {
    List<DaapDataSourceEntity> getList(DaapDataSourcePagination daapDataSourcePagination);

    List<DaapDataSourceEntity> getTypeList(DaapDataSourcePagination daapDataSourcePagination, String dataType);

    DaapDataSourceEntity getInfo(String id);

    void delete(DaapDataSourceEntity entity);

    void create(DaapDataSourceEntity entity);

    boolean update(String id, DaapDataSourceEntity entity);


}
