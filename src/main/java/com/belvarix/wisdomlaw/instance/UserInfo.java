/*
 * Holds one eagerly created instance for the process, carrying the cart groups list and the map of
 * IM user records keyed by id. The list is final and handed out as is, so callers change it in
 * place; the map can be swapped whole through setrUserMap.
 */
package com.belvarix.wisdomlaw.instance;

import com.belvarix.wisdomlaw.entity.ShoppingCarModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 内存中的用户数据: the shopping cart groups the cart screen shows, and the IM users by id.
 */
public class UserInfo {
    private static final UserInfo instance = new UserInfo();
    private final List<ShoppingCarModel> listShoppingCar = new ArrayList<>();
    private HashMap<String, io.rong.imlib.model.UserInfo> rUserMap = new HashMap<>();

    public static UserInfo getInstance() {
        return instance;
    }

    public List<ShoppingCarModel> getListShoppingCar() {
        return listShoppingCar;
    }

    public HashMap<String, io.rong.imlib.model.UserInfo> getrUserMap() {
        return rUserMap;
    }

    public void setrUserMap(HashMap<String, io.rong.imlib.model.UserInfo> rUserMap) {
        this.rUserMap = rUserMap;
    }
}
