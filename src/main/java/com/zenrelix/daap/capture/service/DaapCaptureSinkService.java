/*
 * Declares the lookup of the single sink row attached to one capture config.
 */
package com.zenrelix.daap.capture.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zenrelix.daap.capture.entity.DaapCaptureSinkEntity;

public interface DaapCaptureSinkService extends IService<DaapCaptureSinkEntity> {
    DaapCaptureSinkEntity getSinkByConfigId(String captureId);
}
