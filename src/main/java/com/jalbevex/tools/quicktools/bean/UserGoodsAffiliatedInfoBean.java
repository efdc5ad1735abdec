/*
 * Maps one row of the xUtils table user_goods_affiliated_table, tying a bar code to a goods_id
 * together with syncCode and id values. Unlike StockBillsInfoBean, it leaves the generated local
 * key _id out of equals, hashCode and toString, so two beans holding the same values count as
 * equal whether or not either has been saved.
 */
package com.jalbevex.tools.quicktools.bean;

import java.util.Objects;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "user_goods_affiliated_table")
public class UserGoodsAffiliatedInfoBean {

    /**
     * Assigned by the database on insert and left at 0 before then; it is not used for equality.
     */
    @Column(name = "_id", isId = true, autoGen = true)
    private long _id;

    @Column(name = "bar_code")
    private String bar_code;
    @Column(name = "goods_id")
    private long goods_id;//ID
    @Column(name = "syncCode")
    private String syncCode;//同步id
    @Column(name = "id")
    private long id;//同步id

    public String getBar_code() {
        return bar_code;
    }

    public void setBar_code(String bar_code) {
        this.bar_code = bar_code;
    }

    public long getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(long goods_id) {
        this.goods_id = goods_id;
    }

    public String getSyncCode() {
        return syncCode;
    }

    public void setSyncCode(String syncCode) {
        this.syncCode = syncCode;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        UserGoodsAffiliatedInfoBean that = (UserGoodsAffiliatedInfoBean) o;
        // Compares only the four data columns, so a saved row and an unsaved copy with the same
        // values are equal.
        return goods_id == that.goods_id &&
                id == that.id &&
                Objects.equals(bar_code, that.bar_code) &&
                Objects.equals(syncCode, that.syncCode);
    }

    @Override
    public int hashCode() {
        // Uses exactly the fields equals compares, leaving out _id, so saving a bean does not
        // change its hash.
        return Objects.hash(bar_code, goods_id, syncCode, id);
    }

    @Override
    public String toString() {
        // Leaves out _id, so the printed form cannot tell a saved bean from an unsaved one.
        return "UserGoodsAffiliatedInfoBean{" +
                "bar_code='" + bar_code + '\'' +
                ", goods_id=" + goods_id +
                ", syncCode='" + syncCode + '\'' +
                ", id=" + id +
                '}';
    }
}
