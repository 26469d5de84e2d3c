package com.zenrelix.daap.datamodel.model.daapdatadatabase;

import com.zenrelix.daap.datamodel.model.daapdatatable.DaapDataTableCopyModel;
import lombok.Data;

import java.util.List;

/**
 * A stored database to copy, with the tables of it to copy.
 */
@Data
public class DaapDataBaseCopyModel {

    private String id;

    private List<DaapDataTableCopyModel> dataTableModelsList;
}
