package com.zenrelix.daap.utils;

import com.zenrelix.daap.datamodel.entity.DaapDataFieldEntity;
import com.zenrelix.daap.datamodel.model.daapdatatable.DaapDataFieldModel;
import com.zenrelix.daap.datamodel.model.daapdatatable.DaapDataTableCrForm;

public class JdbcSqlUtils {
    /**
     * 建表sql语句
     *
     * @param dataSourceType 数据库类型
     * @param daapDataTableCrForm 表结构数据
     * @return 建表语句
     */
    public static String CreatTableSqlString(String dataSourceType,DaapDataTableCrForm daapDataTableCrForm){
        StringBuffer stringBuffer=new StringBuffer();
        String primary="";
        if(dataSourceType.contains("MySQL")){
            stringBuffer.append("CREATE table  `").append(escapeIdentifier(daapDataTableCrForm.getTableName())).append("` ( ");
            for(DaapDataFieldModel daapDataFieldModel:daapDataTableCrForm.getDaapDataFieldList()){
                if(daapDataFieldModel.getAllowNull()==1){
                    if("varchar".equals(daapDataFieldModel.getDataType())||hasOwnLength(daapDataFieldModel.getDataType(),daapDataFieldModel.getDataLength())){
                        stringBuffer.append("`").append(escapeIdentifier(daapDataFieldModel.getFieldName())).append("`  ").append(daapDataFieldModel.getDataType()).append(" (").append(daapDataFieldModel.getDataLength()).append(") NULL COMMENT '").append(escapeLiteral(daapDataFieldModel.getFieldComment())).append("',");
                    }else {
                        stringBuffer.append("`").append(escapeIdentifier(daapDataFieldModel.getFieldName())).append("`  ").append(daapDataFieldModel.getDataType()).append(" NULL COMMENT '").append(escapeLiteral(daapDataFieldModel.getFieldComment())).append("',");
                    }

                }else{
                    if("varchar".equals(daapDataFieldModel.getDataType())||hasOwnLength(daapDataFieldModel.getDataType(),daapDataFieldModel.getDataLength())){
                        stringBuffer.append("`").append(escapeIdentifier(daapDataFieldModel.getFieldName())).append("`  ").append(daapDataFieldModel.getDataType()).append(" (").append(daapDataFieldModel.getDataLength()).append(") not NULL COMMENT '").append(escapeLiteral(daapDataFieldModel.getFieldComment())).append("',");
                    }else {
                        stringBuffer.append("`").append(escapeIdentifier(daapDataFieldModel.getFieldName())).append("`  ").append(daapDataFieldModel.getDataType()).append(" not NULL COMMENT '").append(escapeLiteral(daapDataFieldModel.getFieldComment())).append("',");
                    }
                }
                if(daapDataFieldModel.getPrimaryKey()==1){
                    primary=(primary.isEmpty()?"":primary+",")+"`"+escapeIdentifier(daapDataFieldModel.getFieldName())+"`";
                }
            }
            if(primary.isEmpty()){
                stringBuffer.setLength(stringBuffer.length()-1);
            }else {
                stringBuffer.append("PRIMARY KEY (").append(primary).append(")");
            }
            stringBuffer.append(") COMMENT= '").append(escapeLiteral(daapDataTableCrForm.getTableComment())).append("'");
        }else if(dataSourceType.contains("Oracle")||dataSourceType.contains("PostgreSQL")||dataSourceType.contains("SQLServer")){
        }
        return stringBuffer.toString();
    }

    /**
     * 修改表字段的sql语句
     *
     * @param dataSourceType 数据源类型
     * @param tableName 表名
     * @param  entitys 新字段DaapDataFieldEntity
     * @return 修改表字段的sql语句
     */
    public static String updateFieldSqlString(String dataSourceType,String tableName, DaapDataFieldEntity entitys){
        StringBuffer stringBuffer=new StringBuffer();
        String primary="";
        if(dataSourceType.contains("MySQL")||dataSourceType.contains("Oracle")){
            stringBuffer.append("ALTER TABLE  `").append(escapeIdentifier(tableName)).append("` MODIFY `");
            if(entitys.getAllowNull()==1){
                if("varchar".equals(entitys.getDataType())||hasOwnLength(entitys.getDataType(),entitys.getDataLength())){
                    stringBuffer.append(escapeIdentifier(entitys.getFieldName())).append("` ").append(entitys.getDataType()).append(" (").append(entitys.getDataLength()).append(") NULL COMMENT '").append(escapeLiteral(entitys.getFieldComment())).append("'");
                }else {
                    stringBuffer.append(escapeIdentifier(entitys.getFieldName())).append("` ").append(entitys.getDataType()).append(" NULL COMMENT '").append(escapeLiteral(entitys.getFieldComment())).append("'");
                }
            }else{
                if("varchar".equals(entitys.getDataType())||hasOwnLength(entitys.getDataType(),entitys.getDataLength())){
                    stringBuffer.append(escapeIdentifier(entitys.getFieldName())).append("` ").append(entitys.getDataType()).append(" (").append(entitys.getDataLength()).append(") NOT NULL COMMENT '").append(escapeLiteral(entitys.getFieldComment())).append("'");
                }else {
                    stringBuffer.append(escapeIdentifier(entitys.getFieldName())).append("` ").append(entitys.getDataType()).append(" NOT NULL COMMENT '").append(escapeLiteral(entitys.getFieldComment())).append("'");
                }
            }
            if(entitys.getPrimaryKey()==1){
                stringBuffer.append(", DROP PRIMARY KEY, ADD PRIMARY KEY (`").append(escapeIdentifier(entitys.getFieldName())).append("`)");
            }
        }else if(dataSourceType.contains("PostgreSQL")){
        }else if(dataSourceType.contains("SQLServer")){
        }
        return stringBuffer.toString();

    }

    /**
     * 新增表字段的sql语句
     *
     * @param dataSourceType 数据源类型
     * @param tableName 表名
     * @param  entitys 新字段DaapDataFieldEntity
     * @return 新增表字段的sql语句
     */
    public static String addFieldSqlString(String dataSourceType,String tableName, DaapDataFieldEntity entitys){
        StringBuffer stringBuffer=new StringBuffer();
        String primary="";
        if(dataSourceType.contains("MySQL")||dataSourceType.contains("Oracle")){
            stringBuffer.append("ALTER TABLE  `").append(escapeIdentifier(tableName)).append("` ADD `");
            if(entitys.getAllowNull()==1){
                if("varchar".equals(entitys.getDataType())||hasOwnLength(entitys.getDataType(),entitys.getDataLength())){
                    stringBuffer.append(escapeIdentifier(entitys.getFieldName())).append("` ").append(entitys.getDataType()).append(" (").append(entitys.getDataLength()).append(") NULL COMMENT '").append(escapeLiteral(entitys.getFieldComment())).append("'");
                }else {
                    stringBuffer.append(escapeIdentifier(entitys.getFieldName())).append("` ").append(entitys.getDataType()).append(" NULL COMMENT '").append(escapeLiteral(entitys.getFieldComment())).append("'");
                }
            }else{
                if("varchar".equals(entitys.getDataType())||hasOwnLength(entitys.getDataType(),entitys.getDataLength())){
                    stringBuffer.append(escapeIdentifier(entitys.getFieldName())).append("` ").append(entitys.getDataType()).append(" (").append(entitys.getDataLength()).append(") NOT NULL COMMENT '").append(escapeLiteral(entitys.getFieldComment())).append("'");
                }else {
                    stringBuffer.append(escapeIdentifier(entitys.getFieldName())).append("` ").append(entitys.getDataType()).append(" NOT NULL COMMENT '").append(escapeLiteral(entitys.getFieldComment())).append("'");
                }
            }
            if(entitys.getPrimaryKey()==1){
                stringBuffer.append(", DROP PRIMARY KEY, ADD PRIMARY KEY (`").append(escapeIdentifier(entitys.getFieldName())).append("`)");
            }
        }else if(dataSourceType.contains("PostgreSQL")){
        }else if(dataSourceType.contains("SQLServer")){
        }
        return stringBuffer.toString();

    }

    /**
     * A length given beside a type that does not already carry one, such as decimal with "10,2".
     */
    private static boolean hasOwnLength(String dataType, String dataLength) {
        return dataLength != null && !dataLength.isEmpty() && dataType != null && !dataType.contains("(");
    }

    private static String escapeIdentifier(String name) {
        return name == null ? null : name.replace("`", "``");
    }

    private static String escapeLiteral(String value) {
        return value == null ? null : value.replace("\\", "\\\\").replace("'", "''");
    }

}
