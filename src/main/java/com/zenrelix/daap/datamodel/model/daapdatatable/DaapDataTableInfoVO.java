package com.zenrelix.daap.datamodel.model.daapdatatable;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

import java.util.Date;
import java.util.List;

/**
 * 数据模型信息，含字段
 */
@Data
public class DaapDataTableInfoVO {

    @JsonProperty("id")
    private String id;

    @JsonProperty("tableName")
    private String tableName;

    @JsonProperty("tableComment")
    private String tableComment;

    @JsonProperty("enabledMark")
    private String enabledMark;

    @JsonProperty("sortCode")
    private Integer sortCode;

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

    @JsonProperty("databaseId")
    private String databaseId;

    @JsonProperty("daapDataFieldList")
    private List<DaapDataFieldModel> daapDataFieldList;
}
