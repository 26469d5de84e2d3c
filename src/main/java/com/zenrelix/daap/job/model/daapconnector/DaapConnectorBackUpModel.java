package com.zenrelix.daap.job.model.daapconnector;

import com.zenrelix.common.base.Pagination;
import lombok.Data;

/**
 * 备份文件信息
 */
@Data
public class DaapConnectorBackUpModel extends Pagination {

    /**
     * 文件名
     */
    private String fileName;


    /**
     * 数据库名
     */
    private String DbFileName;

    /**
     * 备份的库名
     */
    private String backupDbName;

    /**
     * 状态
     */
    private String enabledMark;
}
