/*
 * Pairs one source table with one sink table in a serializable Lombok data bean.
 */
package com.zenrelix.daap.capture.model.mapping;

import com.zenrelix.daap.capture.model.sinktable.SinkTableModel;
import com.zenrelix.daap.capture.model.sourcetable.SourceTableModel;
import lombok.Data;

import java.io.Serializable;

/**
 * 映射表
 *
 */
@Data
public class MappingTableModel implements Serializable {
    /**
     * Both ends stay null until the setters run.
     */
    private SourceTableModel sourceTable;
    private SinkTableModel sinkTable;
}
