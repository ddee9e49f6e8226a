package cn.com.talromex.mines.beans.baseinfos;

import cn.com.talromex.globals.base.ReqUserinfoBean;

/**
 * Request that saves the user's province and city; user fields come from ReqUserinfoBean.
 */
public class ReqPlaceinfoBean extends ReqUserinfoBean {

    private String provinceId;
    private String cityId;

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }
}
