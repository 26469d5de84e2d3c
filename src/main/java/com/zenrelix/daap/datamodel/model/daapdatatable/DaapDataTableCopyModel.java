package com.zenrelix.daap.datamodel.model.daapdatatable;

import lombok.Data;

/**
 * A stored table to copy.
 */
@Data
public class DaapDataTableCopyModel {

    private String id;
}
