// Stand-in for the NetEase Yofun store SDK (not the real SDK): a role event to upload.
package com.netease.yofun.external;

public class GameEventInfo {
    public GameEventType eventType;
    public String roleId, roleName, roleLevel, serverId, serverName, partyName;

    public static class GameEventInfoBuilder {
        private final GameEventInfo info = new GameEventInfo();

        public GameEventInfoBuilder eventType(GameEventType value) { info.eventType = value; return this; }

        public GameEventInfoBuilder roleId(String value) { info.roleId = value; return this; }

        public GameEventInfoBuilder roleName(String value) { info.roleName = value; return this; }

        public GameEventInfoBuilder roleLevel(String value) { info.roleLevel = value; return this; }

        public GameEventInfoBuilder serverId(String value) { info.serverId = value; return this; }

        public GameEventInfoBuilder serverName(String value) { info.serverName = value; return this; }

        public GameEventInfoBuilder partyName(String value) { info.partyName = value; return this; }

        public GameEventInfo build() { return info; }
    }
}
