package cn.com.talromex.goods.beans;

/**
 * The shop's own data: name, logo, grade and number of goods.
 */
public class ShopDetailInfobean {

    private String name;
    private String logo;
    private String grade;
    private String number;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
