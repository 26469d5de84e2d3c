package com.zenrelix.daap.datamodel.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zenrelix.daap.datamodel.entity.DaapDataFieldEntity;

import java.util.List;

/**
 * 数据字段
 */
public interface DaapDataFieldService extends IService<DaapDataFieldEntity> {

    List<DaapDataFieldEntity> getFieldsByTable(String tableId);

    /**
     * Changes or adds the field on the real table; tableFields are the table's fields, whose key fields make its primary key.
     */
    void updateCreatField(String databaseId, String tableName, DaapDataFieldEntity entitys, List<DaapDataFieldEntity> tableFields) throws Exception;
}
