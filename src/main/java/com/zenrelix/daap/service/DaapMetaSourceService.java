/*
 * Declares the meta-source service contract: a MyBatis-Plus IService over DaapMetaSourceEntity
 * with paged listing, lookup by id, create, update and delete. It adds a check by id that returns
 * a string and may throw any exception, and a submit by id that returns a boolean and may throw
 * FlinkException.
 */
package com.zenrelix.daap.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zenrelix.daap.entity.DaapMetaSourceEntity;
import com.zenrelix.daap.model.daapjobsource.DaapMetaSourcePagination;

import java.util.List;

import org.apache.flink.util.FlinkException;

public interface DaapMetaSourceService extends IService<DaapMetaSourceEntity> {
    List<DaapMetaSourceEntity> getList(DaapMetaSourcePagination daapMetaSourcePagination);

    DaapMetaSourceEntity getInfo(String id);

    String check(String id) throws Exception;

    boolean submit(String id) throws FlinkException;

    void delete(DaapMetaSourceEntity entity);

    void create(DaapMetaSourceEntity entity);

    boolean update(String id, DaapMetaSourceEntity entity);


}
