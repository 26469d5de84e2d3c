/*
 * Executes a PreparedStatementDTO and turns each result row into a bean. Values are read by column
 * label into a map, then Hutool copies the map onto the model.
 */
package com.zenrelix.common.database.util;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.bean.copier.CopyOptions;
import com.zenrelix.common.database.model.dto.PreparedStatementDTO;
import com.zenrelix.common.database.model.interfaces.JdbcGetMod;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs queries and maps their rows onto models.
 */
public class JdbcUtil {

    /**
     * One model a row, in the query's order; each column goes to the property of its label, case
     * aside.
     */
    public static <T extends JdbcGetMod> List<T> queryCustomMods(PreparedStatementDTO dto, Class<T> modType) throws Exception {
        List<T> mods = new ArrayList<>();
        // The statement and result set close here, but the connection stays open for the caller.
        try (PreparedStatement statement = dto.getConn().prepareStatement(dto.getSql())) {
            // Parameters bind in list order to positions 1, 2, and so on, matching the
            // placeholders from left to right in the SQL.
            for (int i = 0; i < dto.getParams().size(); i++) {
                statement.setObject(i + 1, dto.getParams().get(i));
            }
            try (ResultSet resultSet = statement.executeQuery()) {
                ResultSetMetaData metaData = resultSet.getMetaData();
                while (resultSet.next()) {
                    Map<String, Object> row = new HashMap<>();
                    for (int i = 1; i <= metaData.getColumnCount(); i++) {
                        // getColumnLabel returns the AS alias, which is why the metadata queries
                        // alias each column to a property name; a repeated label keeps its last
                        // value.
                        row.put(metaData.getColumnLabel(i), resultSet.getObject(i));
                    }
                    // ignoreCase lets a label that a driver returns in another case still reach
                    // its property.
                    mods.add(BeanUtil.toBean(row, modType, CopyOptions.create().ignoreCase()));
                }
            }
        }
        return mods;
    }
}
