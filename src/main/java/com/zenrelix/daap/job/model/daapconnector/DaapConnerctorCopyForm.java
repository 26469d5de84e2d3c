/*
 * Pairs an id with the list of database copy models read from the daapDataBaseList key.
 */
package com.zenrelix.daap.job.model.daapconnector;

import com.zenrelix.daap.datamodel.model.daapdatadatabase.DaapDataBaseCopyModel;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

import java.util.List;

@Data
public class DaapConnerctorCopyForm {
    /**
     * Lombok supplies the accessors for id and the list alike.
     */
    private String id;
    /**
     * 数据库信息
     */
    @JsonProperty("daapDataBaseList")
    private List<DaapDataBaseCopyModel> daapDataBaseList;
}
