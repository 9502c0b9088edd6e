/*
 * Immutable snapshot of the game's role, which AppMarket.reportedData hands to the plugin. All
 * fields are strings as the game passes them.
 */
package com.torritor.sy.sdk.core.entity;

/**
 * The game's role, as reported with a {@link Report}.
 */
public class RoleMessage {

    private final String roleId;
    private final String roleName;
    /**
     * Kept as text, so the level is never parsed or range-checked here.
     */
    private final String level;
    private final String serverId;
    private final String serverName;
    private final String guild;

    /**
     * Arguments are stored as given, and none is checked for null or emptiness.
     */
    public RoleMessage(String roleId, String roleName, String level, String serverId, String serverName, String guild) {
        this.roleId = roleId;
        this.roleName = roleName;
        this.level = level;
        this.serverId = serverId;
        this.serverName = serverName;
        this.guild = guild;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getLevel() {
        return level;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getGuild() {
        return guild;
    }
}
