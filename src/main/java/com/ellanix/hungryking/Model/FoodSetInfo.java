/*
 * Describes a food set: its id, name, three price strings, a remark, and an ordered list of
 * FoodSelectInfo selection groups. deepClone copies the whole tree by Java serialization. As a
 * result, a copy's selection maps and lists can be changed without touching the original.
 */
package com.ellanix.hungryking.Model;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;

public class FoodSetInfo implements Serializable{
    private String food_set_id;
    private String name;
    private String delivery_price;
    private String pick_up_price;
    private String hungry_delivery_price;
    private String remark;

    /**
     * Null until setFood_select_list is called, and the getter returns the live list.
     */
    private List<FoodSelectInfo> food_select_list;

    public List<FoodSelectInfo> getFood_select_list() {
        return food_select_list;
    }

    public void setFood_select_list(List<FoodSelectInfo> food_select_list) {
        this.food_select_list = food_select_list;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setHungry_delivery_price(String hungry_delivery_price) {
        this.hungry_delivery_price = hungry_delivery_price;
    }

    public void setFood_set_id(String food_set_id) {
        this.food_set_id = food_set_id;
    }

    public void setDelivery_price(String delivery_price) {
        this.delivery_price = delivery_price;
    }

    public void setPick_up_price(String pick_up_price) {
        this.pick_up_price = pick_up_price;
    }

    public String getName() {
        return name;
    }

    public String getHungry_delivery_price() {
        return hungry_delivery_price;
    }

    public String getFood_set_id() {
        return food_set_id;
    }

    public String getDelivery_price() {
        return delivery_price;
    }

    public String getPick_up_price() {
        return pick_up_price;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Writes this object to an in-memory byte buffer and reads it back, so every reachable list,
     * map, FoodSelectInfo, FoodInfo and attribute object is rebuilt as a new instance.
     */
    public Object deepClone() {
        // 将对象写到流里
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        Object obj = null;
        try {
            ObjectOutputStream oo = new ObjectOutputStream(bo);
            // If any object reached from here is not Serializable, this throws
            // NotSerializableException, which is an IOException and ends up in the catch below.
            oo.writeObject(this);
            // 从流里读出来
            ByteArrayInputStream bi = new ByteArrayInputStream(bo.toByteArray());
            ObjectInputStream oi = new ObjectInputStream(bi);
            // The result is typed as Object, so callers must cast it to FoodSetInfo.
            obj = oi.readObject();

        } catch (IOException e) {
            // On either failure the stack trace is printed and obj stays null, so callers get null
            // instead of an exception and must check for it.
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return obj;
    }

}
