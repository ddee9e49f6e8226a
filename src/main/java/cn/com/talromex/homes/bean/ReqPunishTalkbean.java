package cn.com.talromex.homes.bean;

import cn.com.talromex.globals.base.ReqUserinfoBean;

import java.util.ArrayList;

/**
 * Request that publishes a post (code 1136) or saves the changes to one's own post (code 1137).
 * type is the post's type id, tags the chosen tag ids. New pictures travel as the files of the
 * upload. For a change, postId names the post and images holds the post's stored picture paths
 * that it keeps; the post's pictures are then images followed by the uploaded files. master is
 * the index of the main picture in the post's pictures, -1 for none.
 */
public class ReqPunishTalkbean extends ReqUserinfoBean {

    private String content;
    private String type;
    private ArrayList<String> tags;
    private int master;
    private String postId;
    private ArrayList<String> images;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ArrayList<String> getTags() {
        return tags;
    }

    public void setTags(ArrayList<String> tags) {
        this.tags = tags;
    }

    public int getMaster() {
        return master;
    }

    public void setMaster(int master) {
        this.master = master;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public ArrayList<String> getImages() {
        return images;
    }

    public void setImages(ArrayList<String> images) {
        this.images = images;
    }
}
