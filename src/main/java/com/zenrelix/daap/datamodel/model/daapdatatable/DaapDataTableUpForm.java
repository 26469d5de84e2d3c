/*
 * Carries the request body for updating a data table: the table's metadata plus its field list.
 * Jackson binds it from JSON, and Lombok @Data supplies the getters, setters, equals, hashCode and
 * toString. DaapDataTableService.updateCreatTable takes it as input.
 */
package com.zenrelix.daap.datamodel.model.daapdatatable;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

import java.util.List;

@Data
public class DaapDataTableUpForm {
    private String id;

    @JsonProperty("tableName")
    private String tableName;

    @JsonProperty("tableComment")
    private String tableComment;

    @JsonProperty("enabledMark")
    private String enabledMark;

    @JsonProperty("sortCode")
    private Integer sortCode;

    @JsonProperty("creatorUserId")
    private String creatorUserId;

    @JsonProperty("creatorTime")
    private String creatorTime;

    @JsonProperty("lastModifyUserId")
    private String lastModifyUserId;

    @JsonProperty("lastModifyTime")
    private String lastModifyTime;

    @JsonProperty("databaseId")
    private String databaseId;

    @JsonProperty("daapDataFieldList")
    private List<DaapDataFieldModel> daapDataFieldList;
}
