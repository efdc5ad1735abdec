/*
 * Maps one bill row of the xUtils table stock_bills_list_table, whose annotated fields become its
 * columns, to a serializable bean. Bill fields are reached through plain getters and setters, and
 * getStatuDescs derives a status label from the numeric bill_status. The list of
 * StockBillsAffiliatedInfoBean lines in infos has no @Column, so it is carried in memory by
 * callers rather than as a column. equals, hashCode and toString cover the key, every column field
 * and infos.
 */
package com.jalbevex.tools.quicktools.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

//出库单
@Table(name = "stock_bills_list_table")
public class StockBillsInfoBean implements Serializable{

    /**
     * Fixed at 1, so serialized instances stay readable only while this value is left unchanged.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The database generates this key on insert, so a bean that has not been saved still holds the
     * long default 0.
     */
    @Column(name = "_id", isId = true,autoGen = true)
    private long _id;

    private String statuDescs;

    @Column(name = "f_bill_no")
    private String f_bill_no;

    @Column(name = "syncCode")
    private String syncCode;

    @Column(name = "id")
    private int id;

    @Column(name = "bill_status")
    private int bill_status;

    @Column(name = "stock_model")
    private String stock_model;

    @Column(name = "opr_time")
    private String opr_time;

    /**
     * Computed from bill_status on each call instead of reading the statuDescs field, so the label
     * cannot go stale. Values 1 to 4 map to labels, for example 2 gives "已审核", and any other
     * value, including the default 0, gives an empty string.
     */
    public String getStatuDescs() {
        switch (getBill_status()) {
            case 1:
                return "未审核";
            case 2:
                return "已审核";
            case 3:
                return "已支付";
            case 4:
                return "预定";
            default:
                return "";

        }
    }

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public String getF_bill_no() {
        return f_bill_no;
    }

    public void setF_bill_no(String f_bill_no) {
        this.f_bill_no = f_bill_no;
    }


    public String getSyncCode() {
        return syncCode;
    }

    public void setSyncCode(String syncCode) {
        this.syncCode = syncCode;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getBill_status() {
        return bill_status;
    }

    public void setBill_status(int bill_status) {
        this.bill_status = bill_status;
    }

    public String getStock_model() {
        return stock_model;
    }

    public void setStock_model(String stock_model) {
        this.stock_model = stock_model;
    }

    public String getOpr_time() {
        return opr_time;
    }

    public void setOpr_time(String opr_time) {
        this.opr_time = opr_time;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        StockBillsInfoBean that = (StockBillsInfoBean) o;
        // _id takes part, so an unsaved copy with key 0 never equals a saved row holding the same
        // data. infos is compared as a List, element by element in order, and statuDescs is left
        // out because it is derived.
        return _id == that._id &&
                id == that.id &&
                bill_status == that.bill_status &&
                Objects.equals(f_bill_no, that.f_bill_no) &&
                Objects.equals(syncCode, that.syncCode) &&
                Objects.equals(stock_model, that.stock_model) &&
                Objects.equals(opr_time, that.opr_time) &&
                Objects.equals(infos, that.infos);
    }

    @Override
    public int hashCode() {
        // Hashes the same fields equals compares, keeping the two consistent, so changing any of
        // them while the bean sits in a hash collection stops it from being found.
        return Objects.hash(_id, f_bill_no, syncCode, id, bill_status, stock_model, opr_time, infos);
    }

    private List<StockBillsAffiliatedInfoBean> infos;

    public List<StockBillsAffiliatedInfoBean> getInfos() {
        return infos;
    }

    public void setInfos(List<StockBillsAffiliatedInfoBean> infos) {
        this.infos = infos;
    }

    @Override
    public String toString() {
        // Prints infos through the list's own toString, which calls toString on each line bean.
        return "StockBillsInfoBean{" +
                "_id=" + _id +
                ", f_bill_no='" + f_bill_no + '\'' +
                ", syncCode='" + syncCode + '\'' +
                ", id=" + id +
                ", bill_status=" + bill_status +
                ", stock_model='" + stock_model + '\'' +
                ", opr_time='" + opr_time + '\'' +
                ", infos=" + infos +
                '}';
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
