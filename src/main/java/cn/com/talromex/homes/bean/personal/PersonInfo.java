package cn.com.talromex.homes.bean.personal;

/**
 * The profile shown in a user's personal center. attention is 1 when the signed-in user follows
 * him, 0 otherwise.
 */
public class PersonInfo {

    private String name;
    private String avatar;
    private int attention;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getAttention() {
        return attention;
    }

    public void setAttention(int attention) {
        this.attention = attention;
    }
}
