package cn.com.talromex.globals.base;

/**
 * Base of every answer: resCode 1 is success, resMsg the message shown to the user.
 */
public class ResponseBasebean {

    private int resCode;
    private String resMsg;

    public int getResCode() {
        return resCode;
    }

    public void setResCode(int resCode) {
        this.resCode = resCode;
    }

    public String getResMsg() {
        return resMsg;
    }

    public void setResMsg(String resMsg) {
        this.resMsg = resMsg;
    }
}
