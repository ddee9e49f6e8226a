package cn.com.talromex.setting.bean;

import cn.com.talromex.globals.base.ReqUserinfoBean;

/**
 * Request that sends the user's feedback text.
 */
public class ReqFeedbackBean extends ReqUserinfoBean {

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
