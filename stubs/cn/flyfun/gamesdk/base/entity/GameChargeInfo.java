// Stand-in for the FlyFun game SDK's order description, written for this project; not the real SDK.
package cn.flyfun.gamesdk.base.entity;

/**
 * The order handed to FlyFunGame.charge. toString lists every field so the order can be logged.
 */
public class GameChargeInfo {
    private String userId;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String serverCode;
    private String serverName;
    private String cpOrderId;
    private String cpNotifyUrl;
    private String cpCallbackInfo;
    private float price;
    private String productId;
    private String cpProductId;
    private String productName;
    private String cpProductName;
    private String productDesc;

    public GameChargeInfo() {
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

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setCpNotifyUrl(String cpNotifyUrl) {
        this.cpNotifyUrl = cpNotifyUrl;
    }

    public void setCpCallbackInfo(String cpCallbackInfo) {
        this.cpCallbackInfo = cpCallbackInfo;
    }

    /**
     * Price in the store's currency unit, e.g. 6.99.
     */
    public void setPrice(float price) {
        this.price = price;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setCpProductId(String cpProductId) {
        this.cpProductId = cpProductId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setCpProductName(String cpProductName) {
        this.cpProductName = cpProductName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    @Override
    public String toString() {
        return "GameChargeInfo{userId=" + userId
                + ", roleId=" + roleId
                + ", roleName=" + roleName
                + ", roleLevel=" + roleLevel
                + ", serverCode=" + serverCode
                + ", serverName=" + serverName
                + ", cpOrderId=" + cpOrderId
                + ", cpNotifyUrl=" + cpNotifyUrl
                + ", cpCallbackInfo=" + cpCallbackInfo
                + ", price=" + price
                + ", productId=" + productId
                + ", cpProductId=" + cpProductId
                + ", productName=" + productName
                + ", cpProductName=" + cpProductName
                + ", productDesc=" + productDesc + "}";
    }
}
