/*
 * Maps each row of DAAP_CAPTURE_SINK_TABLE onto this MyBatis-Plus entity, with Lombok @Data
 * generating getters, setters, equals, hashCode and toString.
 */
package com.zenrelix.daap.capture.entity;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

/**
 * Sink表定义
 */
@Data
@TableName("DAAP_CAPTURE_SINK_TABLE")
public class DaapCaptureSinkTableEntity {

    /**
     * The ID column is the primary key and is held as a String.
     */
    @TableId("ID")
    private String id;

    @TableField("CONFIG_ID")
    private String configId;

    @TableField("TABLE_NAME")
    private String tableName;

    @TableField("TABLE_COMMENT")
    private String tableComment;

    @TableField("SOURCE_TABLE_NAME")
    private String sourceTableName;

    @TableField("MAPPING_METHOD")
    private String mappingMethod;

    @TableField("CREATE_TABLE_METHOD")
    private String createTableMethod;

    /**
     * A boxed Integer, so a NULL column stays null instead of becoming 0.
     */
    @TableField("ENABLED_MARK")
    private Integer enabledMark;

}
