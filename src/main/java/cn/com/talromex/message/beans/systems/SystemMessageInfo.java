package cn.com.talromex.message.beans.systems;

/**
 * One system message: its id, text and icon.
 */
public class SystemMessageInfo {

    private String id;
    private String content;
    private String avatar;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
