package cn.com.talromex.homes.bean;

/**
 * A user who liked a post. type_attention is 1 when the signed-in user follows him, 0 otherwise.
 */
public class ZanUserinfoBean {

    private String user_id;
    private String post_id;
    private String user_name;
    private String avatar;
    private String user_signature;
    private int type_attention;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getPost_id() {
        return post_id;
    }

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUser_signature() {
        return user_signature;
    }

    public void setUser_signature(String user_signature) {
        this.user_signature = user_signature;
    }

    public int getType_attention() {
        return type_attention;
    }

    public void setType_attention(int type_attention) {
        this.type_attention = type_attention;
    }
}
