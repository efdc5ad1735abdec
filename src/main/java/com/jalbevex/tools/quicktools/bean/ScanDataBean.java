/*
 * Carries the editable fields of one scanned product line, which ScanDataAdapter shows as a list
 * row. The constructor sets id to 0, the discount and stock to 0 and the print count to 1, and
 * every string starts as null. Prices are kept as strings and the discount and counts as ints, and
 * no arithmetic happens here, so s_price_discount is stored as given rather than derived from
 * s_price and s_discount.
 */
package com.jalbevex.tools.quicktools.bean;

import java.util.Objects;

/**
 * 扫描的数据对象=>包含：
 * id:数据唯一id
 * goods_code:商品代码
 * italian_name:意大利名称
 * zh_name:中文名称
 * s_discount:折扣
 * p_price:采购价
 * s_price:售卖价
 * s_price_discount:售卖价减去折扣之后的价钱
 * real_inventory:实际库存（缺省/默认=0）
 * print_sum:打印的份数（缺省/默认=1）
 *
 */

public class ScanDataBean {
    /**
     * A boxed Long, so setId can store null; the adapter shows a record whose id is 0 in dimmed
     * text.
     */
    private Long id;
    private String goods_code;
    private String italian_name;
    private String zh_name;
    private int s_discount;
    /**
     * Separate from s_price_discount; it appears only in toString and plays no part in equals or
     * hashCode.
     */
    private String discountPrice;
    private String p_price;
    private String s_price;
    private int real_inventory;
    private int print_sum;
    private String s_price_discount;


    /**
     * With these defaults, new ScanDataBean() appears in the adapter with discount "0", print
     * count "1" and dimmed text, because its id is 0.
     */
    public ScanDataBean() {
        this.id = 0L;
        this.s_discount = 0;
        this.real_inventory = 0;
        this.print_sum = 1;
    }

    public String getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(String discountPrice) {
        this.discountPrice = discountPrice;
    }


    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getGoods_code() {
        return goods_code;
    }

    public void setGoods_code(String goods_code) {
        this.goods_code = goods_code;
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

    public int getS_discount() {
        return s_discount;
    }

    public void setS_discount(int s_discount) {
        this.s_discount = s_discount;
    }

    public String getP_price() {
        return p_price;
    }

    public void setP_price(String p_price) {
        this.p_price = p_price;
    }

    public String getS_price() {
        return s_price;
    }

    public void setS_price(String s_price) {
        this.s_price = s_price;
    }

    public int getReal_inventory() {
        return real_inventory;
    }

    public void setReal_inventory(int real_inventory) {
        this.real_inventory = real_inventory;
    }

    public int getPrint_sum() {
        return print_sum;
    }

    public void setPrint_sum(int print_sum) {
        this.print_sum = print_sum;
    }

    public String getS_price_discount() {
        return s_price_discount;
    }

    public void setS_price_discount(String s_price_discount) {
        this.s_price_discount = s_price_discount;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ScanDataBean that = (ScanDataBean) o;
        // The int discount is widened to double for Double.compare, which for ints gives the same
        // result as ==; id is compared by value through Objects.equals, so two 0L ids match.
        return Double.compare(that.s_discount, s_discount) == 0 &&
                real_inventory == that.real_inventory &&
                print_sum == that.print_sum &&
                Objects.equals(s_price_discount, that.s_price_discount) &&
                Objects.equals(id, that.id) &&
                Objects.equals(goods_code, that.goods_code) &&
                Objects.equals(italian_name, that.italian_name) &&
                Objects.equals(zh_name, that.zh_name) &&
                Objects.equals(p_price, that.p_price) &&
                Objects.equals(s_price, that.s_price);
    }

    @Override
    public int hashCode() {
        // Covers the same ten fields as equals, leaving out discountPrice, so equal beans hash
        // alike.
        return Objects.hash(id, goods_code, italian_name, zh_name, s_discount, p_price, s_price, real_inventory, print_sum, s_price_discount);
    }

    @Override
    public String toString() {
        return "ScanDataBean{" +
                "id=" + id +
                ", goods_code='" + goods_code + '\'' +
                ", italian_name='" + italian_name + '\'' +
                ", zh_name='" + zh_name + '\'' +
                ", s_discount=" + s_discount +
                ", p_price='" + p_price + '\'' +
                ", s_price='" + s_price + '\'' +
                ", real_inventory=" + real_inventory +
                ", print_sum=" + print_sum +
                ", s_price_discount='" + s_price_discount + '\'' +
                ", discountPrice='" + discountPrice + '\'' +
                '}';
    }


}
