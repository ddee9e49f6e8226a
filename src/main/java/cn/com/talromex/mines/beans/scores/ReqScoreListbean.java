/*
 * List request that adds a score id to the inherited list-request fields.
 */
package cn.com.talromex.mines.beans.scores;

import cn.com.talromex.globals.base.ReqListinfoBean;

public class ReqScoreListbean extends ReqListinfoBean {

    private String scoreId;

    public String getScoreId() {
        return scoreId;
    }

    public void setScoreId(String scoreId) {
        this.scoreId = scoreId;
    }
}
