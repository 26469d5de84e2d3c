/*
 * Holds the signed-in user's id, name and administrator flag.
 */
package com.zenrelix.common.base;

import lombok.Data;

/**
 * The signed-in user.
 */
@Data
public class UserInfo {

    private String userId;

    private String userName;

    private Boolean isAdministrator;
}
