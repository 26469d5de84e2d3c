/*
 * Holds one target table's settings: its name and comment, the source table that feeds it, how it
 * is mapped and created, and the list of its target fields.
 */
package com.zenrelix.daap.capture.model.sinktable;

import com.zenrelix.daap.capture.model.sinkfield.SinkFieldModel;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class SinkTableModel implements Serializable {
    /** 主键 */
    private String id;
    /** 配置关联id */
    private String configId;
    /** 目标表名 */
    private String tableName;
    /** 目标表Comment */
    private String tableComment;
    /** 源表名 */
    private String sourceTableName;
    /** 映射方式 */
    private String mappingMethod;
    /** 创建表方式 */
    private String createTableMethod;
    /** 目标表字段 */
    private List<SinkFieldModel> sinkFieldModels;
}
