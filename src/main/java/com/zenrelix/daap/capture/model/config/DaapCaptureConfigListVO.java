/*
 * Row of the capture-config list as sent to the client: the config's flat fields without its
 * nested models. Jackson writes every date field as yyyy-MM-dd HH:mm:ss in GMT+8, whatever the
 * server's zone.
 */
package com.zenrelix.daap.capture.model.config;

import com.fasterxml.jackson.annotation.JsonFormat;
import lombok.Data;

import java.util.Date;

/**
 * 采集配置列表
 */
@Data
public class DaapCaptureConfigListVO {
    private String id;
    private String name;
    private String flinkResourceId;
    private String description;
    private Integer step;
    private Integer enabledMark;
    private int parallelism;
    private String jobId;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date activateTime;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date stopTime;
    private String creatorUserId;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date creatorTime;
    private String lastModifyUserId;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date lastModifyTime;
}
