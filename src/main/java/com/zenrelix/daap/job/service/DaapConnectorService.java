/*
 * Declares the connector service on MyBatis-Plus IService, covering connector CRUD, syncing with a
 * data source, reading database table lists and field lists, converting JSON form data into a
 * DataSourceModel and a data type mapping, and copying databases and tables.
 */
package com.zenrelix.daap.job.service;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.extension.service.IService;
import com.zenrelix.common.database.model.DataSourceModel;
import com.zenrelix.common.exception.DataException;
import com.zenrelix.daap.datamodel.model.daapdatadatabase.DaapDataBaseModel;
import com.zenrelix.daap.datamodel.model.daapdatatable.DaapDataFieldModel;
import com.zenrelix.daap.job.entity.DaapConnectorEntity;
import com.zenrelix.daap.job.model.daapconnector.DaapConnectorPagination;
import com.zenrelix.daap.job.model.daapconnector.DaapConnerctorCopyForm;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 连接器服务类
 */
public interface DaapConnectorService extends IService<DaapConnectorEntity> {

    /**
     * 获取连接器列表信息
     * @param daapConnectorPagination
     * @return java.util.List<com.zenrelix.daap.job.entity.DaapConnectorEntity>
     */
    List<DaapConnectorEntity> getList(DaapConnectorPagination daapConnectorPagination);

    /**
     * 获取连接器详细信息
     * @param id
     * @return com.zenrelix.daap.job.entity.DaapConnectorEntity
     */
    DaapConnectorEntity getInfo(String id);

    /**
     * Works from a data source id rather than a connector id; the boolean carries the outcome and
     * the project's DataException can be thrown.
     */
    boolean syncDataSource(String dataSourceId) throws DataException;

    void delete(DaapConnectorEntity entity);

    void create(DaapConnectorEntity entity);

    /**
     * The id travels separately from the entity, so the caller does not need to set it on the
     * entity first; the boolean gives the update result.
     */
    boolean update(String id, DaapConnectorEntity entity);

    /**
     * Both table lookups return the same DaapDataBaseModel list shape, one keyed by a plain id and
     * the other by a connector id.
     */
    List<DaapDataBaseModel> getDbTableList(String id) throws DataException;

    List<DaapDataBaseModel> getDbTableListByConnectorId(String connectorId) throws DataException;

    /**
     *  根据表的id拿到表结构
     * */
    List<DaapDataFieldModel> getDbTableFieldList(String id, String tableName) throws DataException;

    /**
     * 转换为数据源model
     * @Param formData 表单数据
     * */
    DataSourceModel typeChang(JSONObject formData, String type) throws RuntimeException;

    /**
     * 转换数据类型映射
     * */
    LinkedHashMap<String, String> DataTypeChang(JSONObject dataSourceProperties, String type) throws RuntimeException;

    // 数据库建库建表
    int copyDataBaseAndTable(DaapConnerctorCopyForm daapConnerctorCopyForm) throws RuntimeException;
}
