/*
 * List row of a data-model table as returned to the client. Each @JsonProperty repeats its field's
 * own name, so the JSON keys match the Java names. Both dates are written as yyyy-MM-dd HH:mm:ss
 * in GMT+8.
 */
package com.zenrelix.daap.datamodel.model.daapdatatable;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

import java.util.Date;

/**
 * 数据模型列表视图对象
 */
@Data
public class DaapDataTableListVO {

    private String id;

    @JsonProperty("databaseId")
    private String databaseId;

    @JsonProperty("tableName")
    private String tableName;

    @JsonProperty("tableComment")
    private String tableComment;

    @JsonProperty("sortCode")
    private Integer sortCode;

    @JsonProperty("enabledMark")
    private String enabledMark;

    @JsonProperty("creatTableStatus")
    private String creatTableStatus;

    @JsonProperty("creatorUserId")
    private String creatorUserId;

    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    @JsonProperty("creatorTime")
    private Date creatorTime;

    @JsonProperty("lastModifyUserId")
    private String lastModifyUserId;

    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    @JsonProperty("lastModifyTime")
    private Date lastModifyTime;
}
