package com.zenrelix.common.util;

import cn.hutool.core.util.IdUtil;

/**
 * New primary keys: numeric and time-ordered, so newer ids sort after older ones.
 */
public class RandomUtil {

    public static String uuId() {
        return IdUtil.getSnowflakeNextIdStr();
    }
}
