package cn.com.talromex.globals.bean;

/**
 * The signed-in user's information. The *_openid values are ints telling whether that outside
 * account is bound.
 */
public class UserInfoBean {

    private String id;
    private String name;
    private String avatar;
    private String province;
    private String city;
    private String birth;
    private String signature;
    private int sex;
    private int integra;
    private int wechat_openid;
    private int qq_openid;
    private int weibo_openid;
    private int is_news;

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

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getIntegra() {
        return integra;
    }

    public void setIntegra(int integra) {
        this.integra = integra;
    }

    public int getWechat_openid() {
        return wechat_openid;
    }

    public void setWechat_openid(int wechat_openid) {
        this.wechat_openid = wechat_openid;
    }

    public int getQq_openid() {
        return qq_openid;
    }

    public void setQq_openid(int qq_openid) {
        this.qq_openid = qq_openid;
    }

    public int getWeibo_openid() {
        return weibo_openid;
    }

    public void setWeibo_openid(int weibo_openid) {
        this.weibo_openid = weibo_openid;
    }

    public int getIs_news() {
        return is_news;
    }

    public void setIs_news(int is_news) {
        this.is_news = is_news;
    }
}
