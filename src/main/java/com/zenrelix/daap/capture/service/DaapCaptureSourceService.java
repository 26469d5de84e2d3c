/*
 * Declares lookups over capture source rows: the one row of a capture config, and every row whose
 * read method is batch.
 */
package com.zenrelix.daap.capture.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zenrelix.daap.capture.entity.DaapCaptureSourceEntity;

import java.util.List;

/**
 * 源配置
 *
 */
public interface DaapCaptureSourceService extends IService<DaapCaptureSourceEntity> {
    DaapCaptureSourceEntity getCaptureSourceByConfigId(String configId);

    List<DaapCaptureSourceEntity> getAllBatchList();
}
