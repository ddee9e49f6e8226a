package cn.com.talromex.globals.base;

/**
 * A request made on behalf of the signed-in user.
 */
public class ReqUserinfoBean extends RequestBasebean {

    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
