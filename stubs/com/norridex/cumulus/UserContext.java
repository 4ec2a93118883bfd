// Stand-in of the client program (see README): in memory, only what the plug-in and its example use.
package com.norridex.cumulus;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The rights granted to the session's user: per catalog, and on the server.
 */
public class UserContext {
    private final Map<Catalog, Set<String>> catalogPermissions = new HashMap<>();
    private final Set<String> serverPermissions = new HashSet<>();

    public void grantPermission(String permission, Catalog catalog) {
        catalogPermissions.computeIfAbsent(catalog, c -> new HashSet<>()).add(permission);
    }

    public void grantServerPermission(String permission) {
        serverPermissions.add(permission);
    }

    public boolean hasPermission(String permission, Catalog catalog) {
        Set<String> permissions = catalogPermissions.get(catalog);
        return permissions != null && permissions.contains(permission);
    }

    public boolean hasServerPermission(String permission) {
        return serverPermissions.contains(permission);
    }
}
