/*
 * Settlement response carrying a money amount, an address, the goods being settled and a
 * SettlePriceinfoBean price breakdown. It also holds a nested instance of the same class in
 * resList. Getters and setters only, with no checks or computation.
 */
package cn.com.talromex.goods.beans.settles;

import cn.com.talromex.globals.base.ResponseBasebean;
import cn.com.talromex.welfare.beans.AddressInfobean;

import java.util.ArrayList;

public class RespSettleInfobean extends ResponseBasebean{
    /**
     * Stored as a float, while most amounts in SettlePriceinfoBean are strings, so comparing them
     * requires parsing first.
     */
    private float money;
    private AddressInfobean address;
    private ArrayList<SettleGoodsInfobean> goodsList;
    private SettlePriceinfoBean price;

    public float getMoney() {
        return money;
    }

    public void setMoney(float money) {
        this.money = money;
    }

    public AddressInfobean getAddress() {
        return address;
    }

    public void setAddress(AddressInfobean address) {
        this.address = address;
    }

    public ArrayList<SettleGoodsInfobean> getGoodsList() {
        return goodsList;
    }
    public void setGoodsList(ArrayList<SettleGoodsInfobean> goodsList) {
        this.goodsList = goodsList;
    }

    public SettlePriceinfoBean getPrice() {
        return price;
    }

    public void setPrice(SettlePriceinfoBean price) {
        this.price = price;
    }
    /**
     * Self-typed nesting like RespoSearchListbean, whose consumer reads its data from the nested
     * resList rather than the top level.
     */
    private RespSettleInfobean resList;

    public RespSettleInfobean getResList() {
        return resList;
    }

    public void setResList(RespSettleInfobean resList) {
        this.resList = resList;
    }
}
