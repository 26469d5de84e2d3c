/*
 * Holds a mapping's source field list and sink field list in a Lombok bean with generated
 * accessors.
 */
package com.zenrelix.daap.capture.model.mapping;

import com.zenrelix.daap.capture.model.sinkfield.SinkFieldModel;
import com.zenrelix.daap.capture.model.sourcefield.SourceFieldModel;
import lombok.Data;

import java.util.List;

/**
 * 映射字段
 *
 */
@Data
public class MappingFieldModel {
    /**
     * Both lists start null until set.
     */
    private List<SourceFieldModel> sourceFieldModels;
    private List<SinkFieldModel> sinkFieldModels;
}
