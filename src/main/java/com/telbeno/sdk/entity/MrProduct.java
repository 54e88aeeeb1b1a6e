/*
 * Immutable product record of id, name, description, charge and gold, each kept as a string
 * exactly as passed.
 */
package com.telbeno.sdk.entity;

/**
 * 商品实体
 *
 */
public class MrProduct {
    /**
     * 商品ID
     */
    private final String id;

    /**
     * 商品名称
     */
    private final String name;

    /**
     * 商品描述
     */
    private final String desc;

    /**
     * 支付金额
     */
    private final String charge;

    /**
     * 赠送金币
     */
    private final String gold;

    public MrProduct(String id, String name, String desc, String charge, String gold) {
        this.id = id;
        this.name = name;
        this.desc = desc;
        this.charge = charge;
        this.gold = gold;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * The amount stays a string, with no parsing or format check here.
     */
    public String getCharge() {
        return charge;
    }

    /**
     * Private, so gold reaches outside code only through toString.
     */
    private String getGold() {
        return gold;
    }

    @Override
    public String toString() {
        return "MrProduct [id=" + id + ", name=" + name + ", desc=" + desc
                + ", charge=" + charge + ", gold=" + gold + "]";
    }
}
