/*
 * Declares listing and bulk removal of source field rows, keyed by the ID of their source table.
 */
package com.zenrelix.daap.capture.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zenrelix.daap.capture.entity.DaapCaptureSourceFieldEntity;

import java.util.List;

/**
 * 源字段配置
 *
 */
public interface DaapCaptureSourceFieldService extends IService<DaapCaptureSourceFieldEntity> {
    List<DaapCaptureSourceFieldEntity> getSourceFieldListByTableId(String sourceTableId);

    void deleteByTableId(String sourceTableId);
}
