package cn.com.talromex.welfare.beans.welfare;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One welfare category with its gifts in detail. Serializable, because the category list is
 * put in a Bundle.
 */
public class WelfareinfoBean implements Serializable {

    private String id;
    private String name;
    private ArrayList<WelfareGiftInfoBean> detail;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<WelfareGiftInfoBean> getDetail() {
        return detail;
    }

    public void setDetail(ArrayList<WelfareGiftInfoBean> detail) {
        this.detail = detail;
    }
}
