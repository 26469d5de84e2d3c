package com.zenrelix.daap.job.model.daapjobinstance;

import com.zenrelix.common.base.Pagination;
import lombok.Data;

/**
 * 任务实例
 *
 */
@Data
public class DaapJobInstancePaginationExportModel extends Pagination {
    /** 归组 */
    private String selectKey;
    /** Job配置Json */
    private String json;
    /** 任务类型 */
    private String dataType;
    /** 任务名称 */
    private String name;
    /** 生命周期 */
    private String liftCycle;
    /** 任务资源id */
    private String jobSourceId;
    /** 有效标志 */
    private String enabledMark;
}
