package cn.com.talromex.globals.base;

/**
 * A paged list request: action 1 loads from the start, 0 loads more after the last id given.
 */
public class ReqListinfoBean extends ReqUserinfoBean {

    private int action;

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }
}
