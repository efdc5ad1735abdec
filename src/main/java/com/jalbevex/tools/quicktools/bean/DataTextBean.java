/*
 * Holds one scanned barcode with its associated count, plus optional product details: names,
 * prices, discount, stock and spec. The constructor sets only barCode and number, so the other
 * strings start as null and the doubles as 0.0 until their setters run. Instances are Serializable
 * and compare by value over all nine fields, and hashCode uses the same fields, so they work as
 * keys in hash-based collections.
 */
package com.jalbevex.tools.quicktools.bean;

import java.io.Serializable;
import java.util.Objects;

/**
 * 查看数据中
 * 条码，数量，等数据的对象
 */
public class DataTextBean implements Serializable {
    private String barCode;
    private int number;//条码关联的数量
    private String italian_name;//意大利语商品名称
    private String zh_name;//中文商品名称
    private double s_price;//商品售卖价
    private double s_discount;//商品折扣
    private double real_inventory;//商品库存
    private double p_price;//商品采购价
    private String spec;//商品规格

    /**
     * All other fields keep Java defaults; for example, new DataTextBean("123", 2) has s_price 0.0
     * and italian_name null.
     */
    public DataTextBean(String barCode, int number) {
        this.barCode = barCode;
        this.number = number;
    }

    public String getBarCode() {
        return barCode;
    }

    public void setBarCode(String barCode) {
        this.barCode = barCode;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getItalian_name() {
        return italian_name;
    }

    public void setItalian_name(String italian_name) {
        this.italian_name = italian_name;
    }

    public String getZh_name() {
        return zh_name;
    }

    public void setZh_name(String zh_name) {
        this.zh_name = zh_name;
    }

    public double getS_price() {
        return s_price;
    }

    public void setS_price(double s_price) {
        this.s_price = s_price;
    }

    public double getS_discount() {
        return s_discount;
    }

    public void setS_discount(double s_discount) {
        this.s_discount = s_discount;
    }

    public double getReal_inventory() {
        return real_inventory;
    }

    public void setReal_inventory(double real_inventory) {
        this.real_inventory = real_inventory;
    }

    public double getP_price() {
        return p_price;
    }

    public void setP_price(double p_price) {
        this.p_price = p_price;
    }

    public String getSpec() {
        return spec;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }


    @Override
    public String toString() {
        return "DataTextBean{" +
                "barCode='" + barCode + '\'' +
                ", number=" + number +
                ", italian_name='" + italian_name + '\'' +
                ", zh_name='" + zh_name + '\'' +
                ", s_price=" + s_price +
                ", s_discount=" + s_discount +
                ", real_inventory=" + real_inventory +
                ", p_price=" + p_price +
                ", spec='" + spec + '\'' +
                '}';
    }


    /**
     * Serialization checks this value on read, and a stream written with a different value fails
     * to deserialize.
     */
    private static final long serialVersionUID = 2L;


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DataTextBean that = (DataTextBean) o;
        // Doubles are compared with Double.compare, not ==, so NaN equals NaN and 0.0 differs from
        // -0.0, which matches how the boxed values behave in Objects.hash.
        return number == that.number &&
                Double.compare(that.s_price, s_price) == 0 &&
                Double.compare(that.s_discount, s_discount) == 0 &&
                Double.compare(that.real_inventory, real_inventory) == 0 &&
                Double.compare(that.p_price, p_price) == 0 &&
                Objects.equals(barCode, that.barCode) &&
                Objects.equals(italian_name, that.italian_name) &&
                Objects.equals(zh_name, that.zh_name) &&
                Objects.equals(spec, that.spec);
    }

    @Override
    public int hashCode() {
        // Uses the same nine fields as equals, so equal objects always get equal hash codes.
        return Objects.hash(barCode, number, italian_name, zh_name, s_price, s_discount, real_inventory, p_price, spec);
    }

    /**
     * Static accessor for the private serialVersionUID constant.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
