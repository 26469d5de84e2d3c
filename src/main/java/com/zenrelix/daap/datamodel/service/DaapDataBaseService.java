/*
 * Declares the MyBatis-Plus service for database records, each tied to a connector by its
 * connector id. Besides CRUD on the stored row and a paged listing, it offers lookups by connector
 * and by connector plus database and schema name. deleteDataBase acts on the real database rather
 * than on the stored row, and may throw.
 */
package com.zenrelix.daap.datamodel.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zenrelix.daap.datamodel.entity.DaapDataBaseEntity;
import com.zenrelix.daap.datamodel.model.daapdatadatabase.DaapDataDatabasePagination;

import java.util.List;

public interface DaapDataBaseService extends IService<DaapDataBaseEntity> {
    List<DaapDataBaseEntity> getList(DaapDataDatabasePagination daapDataDatabasePagination);
    DaapDataBaseEntity getInfo(String id);
    void delete(DaapDataBaseEntity entity);
    void create(DaapDataBaseEntity entity);
    boolean update(String id, DaapDataBaseEntity entity);

    List<DaapDataBaseEntity> getByConnectorId(String dataSourceId);

    DaapDataBaseEntity getByConnectorIdAndDbName(String dataSourceId, String dbName, String schemaName);

    void deleteDataBase(DaapDataBaseEntity info) throws Exception;
}
