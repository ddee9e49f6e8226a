/*
 * Payment request body that adds a pay_way string to the fields inherited from ReqPaymentBasebean.
 */
package cn.com.talromex.goods.beans.pays;

import cn.com.talromex.goods.beans.settles.ReqPaymentBasebean;

public class ReqPaymentInfobean extends ReqPaymentBasebean{
   private String pay_way;

    public String getPay_way() {
        return pay_way;
    }

    public void setPay_way(String pay_way) {
        this.pay_way = pay_way;
    }
}
