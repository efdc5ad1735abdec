/*
 * Holds a goods code and quantity; the SerializedName annotations make Gson write them under the
 * keys goods_code and number.
 */
package com.jalbevex.tools.quicktools.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 打印价签时上传的商品编码和数量
 */
public class GoodsCodeLoneyBean {
    @SerializedName("goods_code")
    private String goodsCode;
    @SerializedName("number")
    private int number;

    public GoodsCodeLoneyBean(String goodsCode, int number) {
        this.goodsCode = goodsCode;
        this.number = number;
    }
}
