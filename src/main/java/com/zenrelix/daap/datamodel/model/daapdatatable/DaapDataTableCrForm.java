/*
 * Carries table-level attributes bound from JSON plus a list of DaapDataFieldModel entries, one
 * per field, with Lombok's @Data supplying accessors, equals, hashCode and toString.
 */
package com.zenrelix.daap.datamodel.model.daapdatatable;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

import java.util.List;

@Data
public class DaapDataTableCrForm {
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

    /**
     * Kept as a plain string, so binding does no date parsing.
     */
    @JsonProperty("creatorTime")
    private String creatorTime;

    @JsonProperty("lastModifyUserId")
    private String lastModifyUserId;

    @JsonProperty("lastModifyTime")
    private String lastModifyTime;

    @JsonProperty("databaseId")
    private String databaseId;
    /**
     * Null when the key is absent; the generated equals compares this list element by element
     * through DaapDataFieldModel's own generated equals.
     */
    @JsonProperty("daapDataFieldList")
    private List<DaapDataFieldModel> daapDataFieldList;
}
