package cn.com.talromex.homes.bean.detail;

/**
 * One comment of a post. reply_uid, replay_name and replay_avatar describe the user who wrote it;
 * user_id and name the user it answers; post_user_id the author of the post.
 */
public class CommentInfoBean {

    private String id;
    private String user_id;
    private String name;
    private String post_user_id;
    private String reply_uid;
    private String replay_name;
    private String replay_avatar;
    private String content;
    private String create_at;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPost_user_id() {
        return post_user_id;
    }

    public void setPost_user_id(String post_user_id) {
        this.post_user_id = post_user_id;
    }

    public String getReply_uid() {
        return reply_uid;
    }

    public void setReply_uid(String reply_uid) {
        this.reply_uid = reply_uid;
    }

    public String getReplay_name() {
        return replay_name;
    }

    public void setReplay_name(String replay_name) {
        this.replay_name = replay_name;
    }

    public String getReplay_avatar() {
        return replay_avatar;
    }

    public void setReplay_avatar(String replay_avatar) {
        this.replay_avatar = replay_avatar;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreate_at() {
        return create_at;
    }

    public void setCreate_at(String create_at) {
        this.create_at = create_at;
    }
}
