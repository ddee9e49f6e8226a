package cn.com.talromex.homes.bean.homeinfo;

/**
 * The detail of one post. type_praise is 1 when the signed-in user liked it and type_attention 1
 * when he follows its author. source holds the image paths relative to Entity.MAIN_URLS, images
 * the addresses the image pager shows. type is the post's type id, tags its tag ids and master the
 * index in source of its main picture, -1 for none (read when the author edits the post).
 */
public class HomDetailInfobean {

    private String user_id;
    private String user_name;
    private String user_avatar;
    private String content;
    private String location;
    private String create_at;
    private int type_praise;
    private int type_attention;
    private String[] source;
    private String[] images;
    private String video;
    private String video_img;
    private String share_url;
    private String type;
    private String[] tags;
    private int master;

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

    public String[] getImages() {
        return images;
    }

    public void setImages(String[] images) {
        this.images = images;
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

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String[] getTags() {
        return tags;
    }

    public void setTags(String[] tags) {
        this.tags = tags;
    }

    public int getMaster() {
        return master;
    }

    public void setMaster(int master) {
        this.master = master;
    }
}
