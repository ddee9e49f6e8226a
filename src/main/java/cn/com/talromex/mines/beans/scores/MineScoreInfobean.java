package cn.com.talromex.mines.beans.scores;

/**
 * One entry of the user's score record; id is the paging cursor.
 */
public class MineScoreInfobean {

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
