/*
 * Gives DaapCaptureSourceEntity rows the MyBatis-Plus BaseMapper insert, select, update and delete
 * operations.
 */
package com.zenrelix.daap.capture.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zenrelix.daap.capture.entity.DaapCaptureSourceEntity;

public interface DaapCaptureSourceMapper extends BaseMapper<DaapCaptureSourceEntity> {
}
