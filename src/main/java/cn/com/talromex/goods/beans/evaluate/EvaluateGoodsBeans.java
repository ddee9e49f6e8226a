package cn.com.talromex.goods.beans.evaluate;

/**
 * The evaluation of one goods of an order: text, grade and spec ids.
 */
public class EvaluateGoodsBeans {

    private String goodsId;
    private String content;
    private String grade;
    private String marquesId;

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getMarquesId() {
        return marquesId;
    }

    public void setMarquesId(String marquesId) {
        this.marquesId = marquesId;
    }
}
