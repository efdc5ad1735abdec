/*
 * Plain value holder for one bill record: its numeric id, bill number, status text and operation
 * time, all given at construction and changeable through setters. Equality and hashing cover all
 * four fields, so two beans match only when the id and every string agree, and null strings count
 * as equal to each other. opr_time is kept as text and never parsed here.
 */
package com.jalbevex.tools.quicktools.bean;

import java.util.Objects;

/**
 * 单据查询
 * 包含的内容：
 * 单据id,
 * 单据号码,
 * 单据状态,
 * 提交时间
 *
 */
public class DocumentBean {

    private int id;
    private String f_bill_no;
    private String billStatusDesc;
    private String opr_time;

    public DocumentBean(int id, String f_bill_no, String billStatusDesc, String opr_time) {
        this.id = id;
        this.f_bill_no = f_bill_no;
        this.billStatusDesc = billStatusDesc;
        this.opr_time = opr_time;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getF_bill_no() {
        return f_bill_no;
    }

    public void setF_bill_no(String f_bill_no) {
        this.f_bill_no = f_bill_no;
    }

    public String getBillStatusDesc() {
        return billStatusDesc;
    }

    public void setBillStatusDesc(String billStatusDesc) {
        this.billStatusDesc = billStatusDesc;
    }

    public String getOpr_time() {
        return opr_time;
    }

    public void setOpr_time(String opr_time) {
        this.opr_time = opr_time;
    }


    @Override
    public String toString() {
        return "DocumentBean{" +
                "id=" + id +
                ", f_bill_no='" + f_bill_no + '\'' +
                ", billStatusDesc='" + billStatusDesc + '\'' +
                ", opr_time='" + opr_time + '\'' +
                '}';
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DocumentBean that = (DocumentBean) o;
        return id == that.id &&
                Objects.equals(f_bill_no, that.f_bill_no) &&
                Objects.equals(billStatusDesc, that.billStatusDesc) &&
                Objects.equals(opr_time, that.opr_time);
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, so equal beans hash alike.
        return Objects.hash(id, f_bill_no, billStatusDesc, opr_time);
    }
}
