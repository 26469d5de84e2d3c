/*
 * Declares lookup and bulk removal of sink field rows by the ID of the sink table that owns them.
 */
package com.zenrelix.daap.capture.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zenrelix.daap.capture.entity.DaapCaptureSinkFieldEntity;

import java.util.List;

public interface DaapCaptureSinkFieldService extends IService<DaapCaptureSinkFieldEntity> {
    /**
     * 写入数据源字段集合
     * <p>
     * tableId 表ID
     */
    List<DaapCaptureSinkFieldEntity> getSinkTableFieldList(String tableId);

    void deleteByTableId(String tableId);
}
