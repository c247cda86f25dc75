// Stand-in for the FlyFun game SDK's role description, written for this project; not the real SDK.
package cn.flyfun.gamesdk.base.entity;

/**
 * The role reported on create, launch and upgrade. toString lists every field for logging.
 */
public class GameRoleInfo {
    private String userId;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String serverCode;
    private String serverName;
    private String vipLevel;
    private String balance;

    public GameRoleInfo() {
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setServerCode(String serverCode) {
        this.serverCode = serverCode;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    @Override
    public String toString() {
        return "GameRoleInfo{userId=" + userId
                + ", roleId=" + roleId
                + ", roleName=" + roleName
                + ", roleLevel=" + roleLevel
                + ", serverCode=" + serverCode
                + ", serverName=" + serverName
                + ", vipLevel=" + vipLevel
                + ", balance=" + balance + "}";
    }
}
