/*
 * Pairs a barcode with two counts; only number2 has a setter, so code and number1 stay as
 * constructed while number2 can be updated in place.
 */
package com.jalbevex.tools.quicktools.bean;

/**
 * 单据比对：条码、单据数量(number1)、扫描数量(number2)
 */
public class CompareBean {
    private String code;
    private int number1;
    private int number2;

    public CompareBean(String code, int number1, int number2) {
        this.code = code;
        this.number1 = number1;
        this.number2 = number2;
    }

    public String getCode() {
        return code;
    }

    public int getNumber1() {
        return number1;
    }

    public int getNumber2() {
        return number2;
    }

    public void setNumber2(int number2) {
        this.number2 = number2;
    }
}
