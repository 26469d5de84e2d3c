/*
 * Carries a mapping id with its source and sink endpoints and their tables; Lombok's generated
 * equals and hashCode compare all five fields.
 */
package com.zenrelix.daap.capture.model.mapping;

import com.zenrelix.daap.capture.model.sink.SinkModel;
import com.zenrelix.daap.capture.model.sinktable.SinkTableModel;
import com.zenrelix.daap.capture.model.source.SourceModel;
import com.zenrelix.daap.capture.model.sourcetable.SourceTableModel;
import lombok.Data;

import java.io.Serializable;

/**
 * 映射表
 *
 */
@Data
public class MappingTableQueryModel implements Serializable {
    /**
     * A plain string; nothing here generates or checks it.
     */
    private String id;
    private SourceModel sourceModel;
    private SinkModel sinkModel;
    private SourceTableModel sourceTable;
    private SinkTableModel sinkTable;
}
