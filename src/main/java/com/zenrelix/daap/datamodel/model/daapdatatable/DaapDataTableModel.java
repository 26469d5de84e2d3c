package com.zenrelix.daap.datamodel.model.daapdatatable;

import lombok.Data;

/**
 * A table node of the database/table tree.
 */
@Data
public class DaapDataTableModel {

    private String id;

    private String parentId;

    private String name;

    private String tableComment;

    private String icon;
}
