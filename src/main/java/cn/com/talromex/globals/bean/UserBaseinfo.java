package cn.com.talromex.globals.bean;

/**
 * Basic information about a user.
 */
public class UserBaseinfo {

    private String avatar;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
