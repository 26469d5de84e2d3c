package com.zenrelix.daap.job.model.daapconnector;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

import java.util.Date;

/**
*
* 数据源备份计划
*
*/
@Data
public class DaapConnectorBackUpPlanVo {
    /**
    * 主键
    */
    @JsonProperty("id")
    private String id;
    /**
    * 计划名称
    */
    @JsonProperty("planName")
    private String planName;
    /**
    * 数据源id
    */
    @JsonProperty("connectorId")
    private String connectorId;
    /**
    * 作业引擎id
    */
    @JsonProperty("clusterId")
    private String clusterId;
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
    * 是否备份附件
    */
    @JsonProperty("backFiles")
    private String backFiles;
    /**
    * 备份文件保留天数
    */
    @JsonProperty("fileDay")
    private int fileDay;
    /**
    * 可用磁盘大小
    */
    @JsonProperty("diskSize")
    private int diskSize;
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
}
