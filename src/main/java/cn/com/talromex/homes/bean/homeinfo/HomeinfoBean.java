package cn.com.talromex.homes.bean.homeinfo;

/**
 * One post of the community list. stick is 1 for a post kept on top, more 1 when content is cut
 * short, type_praise 1 when the signed-in user liked it and type_attention 1 when he follows its
 * author. source holds the image paths.
 */
public class HomeinfoBean {

    private String id;
    private String user_id;
    private String user_name;
    private String user_avatar;
    private String content;
    private int more;
    private String location;
    private String create_at;
    private int stick;
    private int type_praise;
    private int type_attention;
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

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public void setUser_avatar(String user_avatar) {
        this.user_avatar = user_avatar;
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

    public int getStick() {
        return stick;
    }

    public void setStick(int stick) {
        this.stick = stick;
    }

    public int getType_praise() {
        return type_praise;
    }

    public void setType_praise(int type_praise) {
        this.type_praise = type_praise;
    }

    public int getType_attention() {
        return type_attention;
    }

    public void setType_attention(int type_attention) {
        this.type_attention = type_attention;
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
