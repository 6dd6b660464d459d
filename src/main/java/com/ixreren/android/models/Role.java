/*
 * Derives two yes-or-no rights, viewing balances and changing transactions, from a user account's
 * role, falling back to its Permission levels for other roles.
 */
package com.ixreren.android.models;

import java.util.HashMap;

public class Role {

    public static boolean canChangeTransaction(UserAccount userAccount) {
        return getPermissions(userAccount).get("change_transaction");
    }

    public static boolean canViewBalance(UserAccount userAccount) {
        return getPermissions(userAccount).get("view_balance");
    }

    /**
     * Every branch puts both keys, so the unboxing in the can methods never meets a null;
     * getRole() must not return null.
     */
    public static HashMap<String, Boolean> getPermissions(UserAccount userAccount) {

        HashMap<String, Boolean> permissions = new HashMap<>();

        if (userAccount.getRole().equals("sheldon")) {

            permissions.put("view_balance", true);
            permissions.put("change_transaction", true);

        } else if (userAccount.getRole().equals("leonard")) {

            permissions.put("view_balance", true);
            permissions.put("change_transaction", false);

        } else if (userAccount.getRole().equals("penny")) {

            permissions.put("view_balance", false);
            permissions.put("change_transaction", true);

        } else {

            // Only an exact "read" balance level grants viewing; changing transactions needs
            // "manage" on balance or on transaction, e.g. balance "read" with transaction "manage"
            // grants both rights. Without a Permission, neither is granted.
            permissions.put("view_balance", userAccount.getPermission() != null && userAccount.getPermission().getBalance().equals("read"));
            permissions.put("change_transaction", userAccount.getPermission() != null && (userAccount.getPermission().getBalance().equals("manage") || userAccount.getPermission().getTransaction().equals("manage")));

        }

        return permissions;

    }

}
