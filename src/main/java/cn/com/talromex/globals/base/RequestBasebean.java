package cn.com.talromex.globals.base;

/**
 * Base of every request: code names the server interface that is asked.
 */
public class RequestBasebean {

    private int code;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
