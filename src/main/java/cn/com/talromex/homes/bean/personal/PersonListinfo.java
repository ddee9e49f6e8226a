package cn.com.talromex.homes.bean.personal;

/**
 * One post in a user's personal center. publish is 0 for a published post and anything else for a
 * draft; more is 1 when content is cut short; type_praise is 1 when the signed-in user liked it.
 */
public class PersonListinfo {

    private String id;
    private String user_id;
    private String content;
    private int more;
    private String location;
    private String create_at;
    private int publish;
    private int type_praise;
    private String[] source;
    private String video;
    private String video_img;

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getMore() {
        return more;
    }

    public void setMore(int more) {
        this.more = more;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getCreate_at() {
        return create_at;
    }

    public void setCreate_at(String create_at) {
        this.create_at = create_at;
    }

    public int getPublish() {
        return publish;
    }

    public void setPublish(int publish) {
        this.publish = publish;
    }

    public int getType_praise() {
        return type_praise;
    }

    public void setType_praise(int type_praise) {
        this.type_praise = type_praise;
    }

    public String[] getSource() {
        return source;
    }

    public void setSource(String[] source) {
        this.source = source;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getVideo_img() {
        return video_img;
    }

    public void setVideo_img(String video_img) {
        this.video_img = video_img;
    }
}
