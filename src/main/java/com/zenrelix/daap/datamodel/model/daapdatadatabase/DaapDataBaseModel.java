package com.zenrelix.daap.datamodel.model.daapdatadatabase;

import com.zenrelix.daap.datamodel.model.daapdatatable.DaapDataTableModel;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.List;

/**
 * A database node of the database/table tree.
 */
@Data
@NoArgsConstructor
public class DaapDataBaseModel {

    private String id;

    private String parentId;

    private String name;

    private String schemaName;

    private String icon;

    private List<DaapDataTableModel> dataTableModels;

    /**
     * A node of a live database, whose name is also its id.
     */
    public DaapDataBaseModel(String name, String schemaName) {
        this.id = name;
        this.name = name;
        this.schemaName = schemaName;
    }
}
