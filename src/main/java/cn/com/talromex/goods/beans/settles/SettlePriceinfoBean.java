/*
 * Plain price breakdown nested in RespSettleInfobean, holding only fields with getter and setter
 * pairs and doing no arithmetic.
 */
package cn.com.talromex.goods.beans.settles;

public class SettlePriceinfoBean {
    private String condition;
    /**
     * An int flag rather than a boolean; nothing here limits it to particular values.
     */
    private int is_post;
    /**
     * freight, discount and total are strings while goods_total is a float, so any sum or
     * comparison across them must parse the strings first.
     */
    private String freight;
    private String discount;
    private float goods_total;
    private String total;

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public int getIs_post() {
        return is_post;
    }

    public void setIs_post(int is_post) {
        this.is_post = is_post;
    }

    public String getFreight() {
        return freight;
    }

    public void setFreight(String freight) {
        this.freight = freight;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public float getGoods_total() {
        return goods_total;
    }

    public void setGoods_total(float goods_total) {
        this.goods_total = goods_total;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}
