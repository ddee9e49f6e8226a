package cn.com.talromex.welfare.beans.welfare;

import cn.com.talromex.globals.base.ReqListinfoBean;

/**
 * Paged request for the gifts of one type. convertId is the id of the last gift shown, "0"
 * for the first page.
 */
public class ReqWelMoreinfoBean extends ReqListinfoBean {

    private String typeId;
    private String convertId;

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getConvertId() {
        return convertId;
    }

    public void setConvertId(String convertId) {
        this.convertId = convertId;
    }
}
