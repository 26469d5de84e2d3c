/*
 * Describes one source table chosen for a capture config: its database, schema and table names,
 * its comment, a read condition and its fields. It is Serializable, so Java serialization also
 * needs the elements of sourceFieldModels to be serializable.
 */
package com.zenrelix.daap.capture.model.sourcetable;

import com.zenrelix.daap.capture.model.sourcefield.SourceFieldModel;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class SourceTableModel implements Serializable {
    /** 主键 */
    private String id;
    /** 配置关联id */
    private String configId;
    /** 数据库名 */
    private String dbName;
    /** 模式名 */
    private String schemaName;
    /** 源表名 */
    private String tableName;
    /** 源表Comment */
    private String tableComment;
    /** 读取条件 */
    private String params;
    /** 源表字段 */
    private List<SourceFieldModel> sourceFieldModels;
}
