package cn.com.talromex.welfare.beans.welfare;

import java.io.Serializable;

/**
 * One gift of a welfare category: name, image, points (grade), stock and number of exchanges.
 * Serializable, because the category list holding it is put in a Bundle.
 */
public class WelfareGiftInfoBean implements Serializable {

    private String id;
    private String name;
    private String image;
    private String grade;
    private String stock;
    private String number;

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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
