package cn.com.talromex.globals.bean.contract;

/**
 * A contact read from the phone's address book.
 */
public class ContractInfoBean {

    private String name;
    private String mobile;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
