/*
 * Describes one column of a capture source table and links to that table through
 * captureSourceTableId. It keeps the column's name, type, length, comment, primary-key and
 * allow-null flags, default value and status.
 */
package com.zenrelix.daap.capture.model.sourcefield;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

@Data
public class SourceFieldModel {
    /** 主键 */
    @JsonProperty("id")
    private String id;
    /** 采集表id */
    @JsonProperty("captureSourceTableId")
    private String captureSourceTableId;
    /** 字段名称 */
    @JsonProperty("fieldName")
    private String fieldName;
    /** 数据类型 */
    @JsonProperty("dataType")
    private String dataType;
    /** 数据长度 */
    @JsonProperty("dataLength")
    private String dataLength;
    /** 描述 */
    @JsonProperty("fieldComment")
    private String fieldComment;
    /** 主键标志 */
    @JsonProperty("primaryKey")
    private String primaryKey;
    /** 允许空 */
    @JsonProperty("allowNull")
    private String allowNull;
    /** 默认值 */
    @JsonProperty("defaultValue")
    private String defaultValue;
    /** 状态 */
    @JsonProperty("enabledMark")
    private String enabledMark;
}
