/*
 * Detail view of a data-model table: the list row's fields plus its field definitions, serialized
 * under daapDataFieldList.
 */
package com.zenrelix.daap.datamodel.model.daapdatatable;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.List;

/**
 * 数据模型信息
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class DaapDataTableInfoVO extends DaapDataTableListVO {

    @JsonProperty("daapDataFieldList")
    private List<DaapDataFieldModel> daapDataFieldList;
}
