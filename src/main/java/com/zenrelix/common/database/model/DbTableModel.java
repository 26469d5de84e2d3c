package com.zenrelix.common.database.model;

import com.zenrelix.common.database.model.interfaces.JdbcGetMod;
import lombok.Data;

/**
 * A table of a connected database.
 */
@Data
public class DbTableModel implements JdbcGetMod {

    private String table;

    private String tableComment;
}
