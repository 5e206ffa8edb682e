/*
 * Pairs an order's Order record with the list of goods in that order; both are null until set.
 */
package com.ellanix.hungryking.Model;

import java.io.Serializable;
import java.util.List;

public class MyOrderDetailBean implements Serializable{
    /**
     * Both getters return the stored references directly, so callers share them with this object.
     */
    private Order order_info;
    private List<MyOrderGoodsBean> order_goods_list;
    public List<MyOrderGoodsBean> getOrder_goods_list() {
        return order_goods_list;
    }
    public void setOrder_goods_list(List<MyOrderGoodsBean> order_goods_list) {
        this.order_goods_list = order_goods_list;
    }
    public Order getOrder_info() {
        return order_info;
    }
    public void setOrder_info(Order order_info) {
        this.order_info = order_info;
    }

}
