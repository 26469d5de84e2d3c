/*
 * Declares the MyBatis-Plus service for data-table records. It covers paged and per-database
 * listing, CRUD on the stored row, and a table's field list looked up by table id. creatTable,
 * updateCreatTable and deleteRealTable act on the physical table in the source database and may
 * throw.
 */
package com.zenrelix.daap.datamodel.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zenrelix.daap.datamodel.entity.DaapDataFieldEntity;
import com.zenrelix.daap.datamodel.entity.DaapDataTableEntity;
import com.zenrelix.daap.datamodel.model.daapdatatable.DaapDataTableCrForm;
import com.zenrelix.daap.datamodel.model.daapdatatable.DaapDataTablePagination;
import com.zenrelix.daap.datamodel.model.daapdatatable.DaapDataTableUpForm;

import java.util.List;

/**
 * 数据模型
 */
public interface DaapDataTableService extends IService<DaapDataTableEntity> {

    List<DaapDataTableEntity> getList(DaapDataTablePagination daapDataTablePagination);

    List<DaapDataTableEntity> getListByDataBaseId(String dataBaseId);

    /**
     * Shares its name with the list lookup above, but also narrows by table name and returns a
     * single entity.
     */
    DaapDataTableEntity getListByDataBaseId(String dataBaseId, String tableName);

    DaapDataTableEntity getInfo(String id);

    void delete(DaapDataTableEntity daapDataTable);

    void create(DaapDataTableEntity daapDataTable);

    boolean update(String id, DaapDataTableEntity daapDataTable);

    List<DaapDataFieldEntity> getDaapDataFieldList(String tableId);

    void creatTable(DaapDataTableCrForm daapDataTableCrForm) throws Exception;

    void deleteRealTable(DaapDataTableEntity entity) throws Exception;

    void updateCreatTable(DaapDataTableUpForm daapDataTableUpForm) throws Exception;
}
