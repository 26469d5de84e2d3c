/*
 * Builds DDL strings that create a table or add or modify one column, choosing MySQL or PostgreSQL
 * syntax by a substring of the data source type. Each builder first runs the types and lengths it
 * will write through checkDataType, so a bad type throws IllegalArgumentException before any SQL
 * text is built. Names are then quoted and comments escaped with the helpers for each dialect.
 * MySQL keeps comments inline, while the PostgreSQL output joins several statements with
 * semicolons, because column comments need separate COMMENT ON statements. Primary keys are
 * rebuilt from the table's whole field list, so callers pass the current fields alongside the
 * changed one.
 */
package com.zenrelix.daap.utils;

import com.zenrelix.daap.datamodel.entity.DaapDataFieldEntity;
import com.zenrelix.daap.datamodel.model.daapdatatable.DaapDataFieldModel;
import com.zenrelix.daap.datamodel.model.daapdatatable.DaapDataTableCrForm;

import java.util.List;
import java.util.function.Function;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class JdbcSqlUtils {
    /**
     * A column type as the DDL takes it: words, and in parentheses numbers, words or quoted values,
     * such as decimal(10,2), int(11) unsigned or enum('a','b').
     */
    private static final Pattern DATA_TYPE = Pattern.compile("(?:[\\w .\\[\\]]|\\((?:[\\w ,]|'(?:[^'\\\\]|'')*+')*\\))+");

    /**
     * 建表sql语句
     *
     * @param dataSourceType 数据库类型
     * @param daapDataTableCrForm 表结构数据
     * @return 建表语句
     */
    public static String CreatTableSqlString(String dataSourceType,DaapDataTableCrForm daapDataTableCrForm){
        StringBuffer stringBuffer=new StringBuffer();
        // Holds the quoted key columns, joined by commas in field order; it stays empty when no
        // field has primaryKey 1.
        String primary="";
        // Every field is checked before anything is appended, so one bad field rejects the whole
        // table instead of leaving half-built DDL.
        daapDataTableCrForm.getDaapDataFieldList().forEach(field -> checkDataType(field.getDataType(), field.getDataLength()));
        // Matching uses contains, so any type string that holds MySQL takes this branch, and MySQL
        // is tested before PostgreSQL.
        if(dataSourceType.contains("MySQL")){
            stringBuffer.append("CREATE table  `").append(escapeIdentifier(daapDataTableCrForm.getTableName())).append("` ( ");
            for(DaapDataFieldModel daapDataFieldModel:daapDataTableCrForm.getDaapDataFieldList()){
                if(daapDataFieldModel.getAllowNull()==1){
                    // The length is written when the type is varchar or when hasOwnLength holds.
                    // For example, decimal with 10,2 gives `price`  decimal (10,2) NULL COMMENT
                    // '...', while int(11) with 5 leaves the length out because the type already
                    // has parentheses.
                    if("varchar".equals(daapDataFieldModel.getDataType())||hasOwnLength(daapDataFieldModel.getDataType(),daapDataFieldModel.getDataLength())){
                        // escapeLiteral passes a null comment through, and StringBuffer.append
                        // writes a null String as the text null, so the column gets COMMENT
                        // 'null'.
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
                // Keys are collected in the same loop as the columns, so the PRIMARY KEY clause
                // lists them in field order.
                if(daapDataFieldModel.getPrimaryKey()==1){
                    primary=(primary.isEmpty()?"":primary+",")+mysqlIdentifier(daapDataFieldModel.getFieldName());
                }
            }
            if(primary.isEmpty()){
                // Every column definition ends in a comma. With no key the last comma is cut here;
                // with a key it stays to separate the PRIMARY KEY clause. With an empty field list
                // this cuts the space after the opening parenthesis instead.
                stringBuffer.setLength(stringBuffer.length()-1);
            }else {
                stringBuffer.append("PRIMARY KEY (").append(primary).append(")");
            }
            // The table comment goes after the closing parenthesis, as a table option.
            stringBuffer.append(") COMMENT= '").append(escapeLiteral(daapDataTableCrForm.getTableComment())).append("'");
        }else if(dataSourceType.contains("PostgreSQL")){
            String table=pgIdentifier(daapDataTableCrForm.getTableName());
            // Starts with the table's COMMENT ON statement and gains one ;COMMENT ON COLUMN per
            // field, so all comments follow the CREATE TABLE and its semicolon.
            StringBuilder comments=new StringBuilder(pgTableCommentSql(daapDataTableCrForm.getTableName(),daapDataTableCrForm.getTableComment()));
            stringBuffer.append("CREATE TABLE ").append(table).append(" (");
            for(DaapDataFieldModel daapDataFieldModel:daapDataTableCrForm.getDaapDataFieldList()){
                // typeWithLength puts the length right after the type with no space, e.g. numeric
                // with 10,2 gives numeric(10,2).
                stringBuffer.append(pgIdentifier(daapDataFieldModel.getFieldName())).append(" ").append(typeWithLength(daapDataFieldModel.getDataType(),daapDataFieldModel.getDataLength()))
                        .append(daapDataFieldModel.getAllowNull()==1?" NULL,":" NOT NULL,");
                if(daapDataFieldModel.getPrimaryKey()==1){
                    primary=(primary.isEmpty()?"":primary+",")+pgIdentifier(daapDataFieldModel.getFieldName());
                }
                comments.append(";COMMENT ON COLUMN ").append(table).append(".").append(pgIdentifier(daapDataFieldModel.getFieldName())).append(" IS ").append(pgLiteral(daapDataFieldModel.getFieldComment()));
            }
            if(primary.isEmpty()){
                // Same comma trimming as in the MySQL branch.
                stringBuffer.setLength(stringBuffer.length()-1);
            }else {
                stringBuffer.append("PRIMARY KEY (").append(primary).append(")");
            }
            // Example output: CREATE TABLE "t" ("id" int4 NOT NULL,PRIMARY KEY ("id"));COMMENT ON
            // TABLE "t" IS 'x';COMMENT ON COLUMN "t"."id" IS NULL, which is several statements in
            // one string.
            stringBuffer.append(");").append(comments);
        }else if(dataSourceType.contains("Oracle")||dataSourceType.contains("SQLServer")){
        }
        return stringBuffer.toString();
    }

    /**
     * 修改表字段的sql语句
     *
     * @param dataSourceType 数据源类型
     * @param tableName 表名
     * @param  entitys 新字段DaapDataFieldEntity
     * @param tableFields 表的字段，其中的主键字段与新字段一起组成主键
     * @return 修改表字段的sql语句
     */
    public static String updateFieldSqlString(String dataSourceType,String tableName, DaapDataFieldEntity entitys, List<DaapDataFieldEntity> tableFields){
        StringBuffer stringBuffer=new StringBuffer();
        // The check runs first, so an invalid type throws before any SQL is built.
        checkDataType(entitys.getDataType(), entitys.getDataLength());
        // Oracle sources take the same backtick MODIFY syntax as MySQL here.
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
            // Only a field whose new flag is 1 rebuilds the key: the whole key is dropped and
            // added again from tableFields in the same ALTER TABLE. A field whose flag is not 1
            // leaves the existing key as it is.
            if(entitys.getPrimaryKey()==1){
                stringBuffer.append(", DROP PRIMARY KEY, ADD PRIMARY KEY (").append(primaryKeys(tableFields,entitys,JdbcSqlUtils::mysqlIdentifier)).append(")");
            }
        }else if(dataSourceType.contains("PostgreSQL")){
            String column=pgIdentifier(entitys.getFieldName());
            // PostgreSQL changes type and nullability through two ALTER COLUMN actions joined by a
            // comma, e.g. ALTER COLUMN "c" TYPE varchar(50), ALTER COLUMN "c" SET NOT NULL.
            stringBuffer.append("ALTER TABLE ").append(pgIdentifier(tableName)).append(" ALTER COLUMN ").append(column).append(" TYPE ").append(typeWithLength(entitys.getDataType(),entitys.getDataLength()))
                    .append(", ALTER COLUMN ").append(column).append(entitys.getAllowNull()==1?" DROP NOT NULL":" SET NOT NULL");
            // Appends the optional key rebuild to the same ALTER TABLE, then the column comment as
            // a second statement.
            stringBuffer.append(pgPrimaryKeyAndComment(tableName,entitys,tableFields));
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
     * @param tableFields 表的字段，其中的主键字段与新字段一起组成主键
     * @return 新增表字段的sql语句
     */
    public static String addFieldSqlString(String dataSourceType,String tableName, DaapDataFieldEntity entitys, List<DaapDataFieldEntity> tableFields){
        StringBuffer stringBuffer=new StringBuffer();
        // Checked before building, as in the other builders.
        checkDataType(entitys.getDataType(), entitys.getDataLength());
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
            // Same key rebuild as in updateFieldSqlString, appended after the ADD clause.
            if(entitys.getPrimaryKey()==1){
                stringBuffer.append(", DROP PRIMARY KEY, ADD PRIMARY KEY (").append(primaryKeys(tableFields,entitys,JdbcSqlUtils::mysqlIdentifier)).append(")");
            }
        }else if(dataSourceType.contains("PostgreSQL")){
            // ADD COLUMN gives type and nullability in one clause, unlike the two ALTER COLUMN
            // actions used for an update.
            stringBuffer.append("ALTER TABLE ").append(pgIdentifier(tableName)).append(" ADD COLUMN ").append(pgIdentifier(entitys.getFieldName())).append(" ")
                    .append(typeWithLength(entitys.getDataType(),entitys.getDataLength())).append(entitys.getAllowNull()==1?" NULL":" NOT NULL");
            stringBuffer.append(pgPrimaryKeyAndComment(tableName,entitys,tableFields));
        }else if(dataSourceType.contains("SQLServer")){
        }
        return stringBuffer.toString();

    }

    /**
     * PostgreSQL 的表注释语句
     */
    public static String pgTableCommentSql(String tableName, String tableComment) {
        // A null comment becomes IS NULL, which in PostgreSQL removes the comment instead of
        // storing text.
        return "COMMENT ON TABLE " + pgIdentifier(tableName) + " IS " + pgLiteral(tableComment);
    }

    /**
     * PostgreSQL: for a key field the table's whole primary key again (under PostgreSQL's default
     * name, table_pkey), then the column comment.
     */
    private static String pgPrimaryKeyAndComment(String tableName, DaapDataFieldEntity entitys, List<DaapDataFieldEntity> tableFields) {
        // Stays empty for a field that is not a key, so only the comment statement follows.
        String sql = "";
        if (entitys.getPrimaryKey() == 1) {
            // The constraint name is built as table + _pkey and quoted as one identifier, e.g.
            // orders gives "orders_pkey". IF EXISTS lets the drop succeed when the table has no
            // key yet.
            sql = ", DROP CONSTRAINT IF EXISTS " + pgIdentifier(tableName + "_pkey") + ", ADD PRIMARY KEY ("
                    + primaryKeys(tableFields, entitys, JdbcSqlUtils::pgIdentifier) + ")";
        }
        // The leading semicolon ends the ALTER TABLE, so the caller's string holds two statements.
        return sql + ";COMMENT ON COLUMN " + pgIdentifier(tableName) + "." + pgIdentifier(entitys.getFieldName()) + " IS " + pgLiteral(entitys.getFieldComment());
    }

    /**
     * The table's key fields in its order, the changed field by its new flag, quoted and joined.
     */
    private static String primaryKeys(List<DaapDataFieldEntity> tableFields, DaapDataFieldEntity entitys, Function<String, String> quote) {
        // Swapping by name, case included, lets the changed field's new flag decide. Example:
        // fields a (key) and b, with b changed to flag 1, give `a`,`b` under mysqlIdentifier.
        return tableFields.stream().map(field -> field.getFieldName().equals(entitys.getFieldName()) ? entitys : field)
                .filter(field -> "1".equals(String.valueOf(field.getPrimaryKey()))).map(field -> quote.apply(field.getFieldName()))
                .collect(Collectors.joining(","));
    }

    private static String typeWithLength(String dataType, String dataLength) {
        // Examples: varchar with 64 gives varchar(64), int(11) with 5 stays int(11), and text with
        // a null length stays text.
        return "varchar".equals(dataType) || hasOwnLength(dataType, dataLength) ? dataType + "(" + dataLength + ")" : dataType;
    }

    /**
     * A length given beside a type that does not already carry one, such as decimal with "10,2".
     */
    private static boolean hasOwnLength(String dataType, String dataLength) {
        // A null or empty length, or a type that already has a parenthesis, returns false, so the
        // given length is left out.
        return dataLength != null && !dataLength.isEmpty() && dataType != null && !dataType.contains("(");
    }

    /**
     * Refuses a type, with its length, that is not a plain column type, as it goes into the DDL as it is.
     */
    private static void checkDataType(String dataType, String dataLength) {
        // The type is checked in the same joined form typeWithLength gives the PostgreSQL
        // builders, so the pattern sees the type with its length.
        if (!DATA_TYPE.matcher(String.valueOf(typeWithLength(dataType, dataLength))).matches()) {
            // The message quotes the rejected type with its length.
            throw new IllegalArgumentException("数据类型不合法: " + typeWithLength(dataType, dataLength));
        }
    }

    public static String mysqlIdentifier(String name) {
        // Doubling a backtick keeps it inside the quoted name, e.g. a`b becomes `a``b`.
        return "`" + escapeIdentifier(name) + "`";
    }

    private static String escapeIdentifier(String name) {
        return name == null ? null : name.replace("`", "``");
    }

    private static String escapeLiteral(String value) {
        // Backslashes are doubled because MySQL reads them as escapes in quoted strings by
        // default, and quotes are doubled, e.g. it's becomes it''s; null passes through as null.
        return value == null ? null : value.replace("\\", "\\\\").replace("'", "''");
    }

    public static String pgIdentifier(String name) {
        // Double quotes are doubled to stay inside the name; unlike escapeIdentifier there is no
        // null check, so a null name throws NullPointerException.
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    private static String pgLiteral(String value) {
        // Only quotes are doubled; backslashes stay as they are, since PostgreSQL's standard
        // strings do not treat them as escapes.
        return value == null ? "NULL" : "'" + value.replace("'", "''") + "'";
    }

}
