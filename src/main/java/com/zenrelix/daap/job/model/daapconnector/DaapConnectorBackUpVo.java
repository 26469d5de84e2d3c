package com.zenrelix.daap.job.model.daapconnector;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

import java.util.Date;

/**
*
* 数据源备份
*
*/
@Data
public class DaapConnectorBackUpVo {
    /**
    * 主键
    */
    @JsonProperty("id")
    private String id;
    /**
    * 数据源id
    */
    @JsonProperty("connectorId")
    private String connectorId;
    /**
    * 备份库名称
    */
    @JsonProperty("backupDbName")
    private String backupDbName;
    /**
    * 数据源压缩文件名称
    */
    @JsonProperty("fileName")
    private String fileName;
    /**
    * 数据源压缩文件大小
    */
    @JsonProperty("fileSize")
    private String fileSize;
    /**
    * 数据库文件名称
    */
    @JsonProperty("dbFileName")
    private String dbFileName;
    /**
    * 数据库文件大小
    */
    @JsonProperty("dbFileSize")
    private String dbFileSize;
    /**
    * 文件存放地址
    */
    @JsonProperty("filePath")
    private String filePath;
    /**
    * 描述
    */
    @JsonProperty("description")
    private String description;
    /**
    * 排序
    */
    @JsonProperty("sortCode")
    private int sortCode;
    /**
    * 状态
    */
    @JsonProperty("enabledMark")
    private String enabledMark;
    /**
    * 创建人id
    */
    @JsonProperty("creatorUserId")
    private String creatorUserId;
    /**
    * 创建时间
    */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    @JsonProperty("creatorTime")
    private Date creatorTime;
    /**
    * 修改人id
    */
    @JsonProperty("lastModifyUserId")
    private String lastModifyUserId;
    /**
    * 修改时间
    */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    @JsonProperty("lastModifyTime")
    private Date lastModifyTime;
    /**
    * 备份时间
    */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    @JsonProperty("backupTime")
    private Date backupTime;
    /**
    * 删除时间
    */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    @JsonProperty("deleteTime")
    private Date deleteTime;
    /**
    * 删除人id
    */
    @JsonProperty("deleteUserId")
    private String deleteUserId;
    /**
    * 删除标记
    */
    @JsonProperty("deleteMark")
    private int deleteMark;
    /**
    * 计划id
    */
    @JsonProperty("backupPlanId")
    private String backupPlanId;
}
