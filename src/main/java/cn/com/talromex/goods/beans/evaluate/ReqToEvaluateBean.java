package cn.com.talromex.goods.beans.evaluate;

import cn.com.talromex.globals.base.ReqUserinfoBean;

import java.util.ArrayList;

/**
 * Request to submit the evaluations of an order's goods.
 */
public class ReqToEvaluateBean extends ReqUserinfoBean {

    private String orderId;
    private ArrayList<EvaluateGoodsBeans> evaluation;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public ArrayList<EvaluateGoodsBeans> getEvaluation() {
        return evaluation;
    }

    public void setEvaluation(ArrayList<EvaluateGoodsBeans> evaluation) {
        this.evaluation = evaluation;
    }
}
