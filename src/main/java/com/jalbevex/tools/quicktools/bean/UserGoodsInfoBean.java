/*
 * Maps one row of the database table user_goods_list_table to a Java object through the xUtils
 * database annotations, and carries the same data as a Serializable value. Each annotated field is
 * bound to the column named in its @Column string. The ORM fills and reads these fields, while
 * callers use the public getters and setters, which copy values in and out with no checks or
 * conversion. Text columns are Strings that may be null, and numeric columns are int, long or
 * double primitives that default to zero. toString prints every field, including the generated key
 * that has no accessor.
 */
package com.jalbevex.tools.quicktools.bean;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * The table name here, not the class name, is what the database uses, so changing this string
 * points the class at a differently named table.
 */
@Table(name = "user_goods_list_table")
public class UserGoodsInfoBean implements Serializable {
    /**
     * A fixed value stops the serialization runtime from deriving one from the class shape, so
     * adding a field does not by itself make previously serialized instances unreadable. Every
     * field is a primitive or a String, so the whole object serializes without extra code.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Primary key. autoGen leaves the value to the database on insert, so a freshly constructed
     * bean holds the long default 0 here. There is no getter or setter for it, so outside the ORM
     * it is visible only through toString.
     */
    @Column(autoGen = true, isId = true, name = "_id")
    private long _id;

    @Column(name = "italian_name")
    private String italian_name;

    @Column(name = "type_name")
    private String type_name;

    @Column(name = "s_discount4")
    private double s_discount4;

    @Column(name = "s_discount3")
    private double s_discount3;

    @Column(name = "s_discount2")
    private double s_discount2;
    @Column(name = "tax_price")
    private double tax_price;
    @Column(name = "p_price")
    private double p_price;
    @Column(name = "spec")
    private String spec;

    @Column(name = "p_discount4")
    private double p_discount4;

    @Column(name = "s_price")
    private double s_price;

    @Column(name = "p_discount3")
    private double p_discount3;
    @Column(name = "p_discount2")
    private double p_discount2;
    /**
     * Kept as a String, so this class does no date parsing or checking, and any ordering on this
     * column compares text.
     */
    @Column(name = "store_time")
    private String store_time;
    /**
     * A separate column from _id above and not generated. It holds whatever the caller or the
     * loaded row puts there, and getId and setId work on this field, not on the key.
     */
    @Column(name = "id")
    private long id;

    @Column(name = "qtb")
    private double qtb;
    @Column(name = "w_h")
    private double w_h;
    /**
     * Plain text like store_time. Nothing here ties its value to store_time or checks its format.
     */
    @Column(name = "create_time")
    private String create_time;
    @Column(name = "s_discount")
    private double s_discount;
    @Column(name = "s_price_old")
    private double s_price_old;
    @Column(name = "web_order_price")
    private double web_order_price;
    @Column(name = "inventory_warning")
    private int inventory_warning;
    @Column(name = "warehouse_name")
    private String warehouse_name;
    @Column(name = "text3")
    private String text3;
    @Column(name = "text1")
    private String text1;
    @Column(name = "text2")
    private String text2;
    @Column(name = "actual_p_price")
    private double actual_p_price;
    @Column(name = "profits_than")
    private double profits_than;
    @Column(name = "push_money")
    private double push_money;
    @Column(name = "p_price_old")
    private double p_price_old;
    @Column(name = "supplier_id")
    private String supplier_id;
    @Column(name = "note")
    private String note;
    @Column(name = "goods_code")
    private String goods_code;
    @Column(name = "p_subtotal")
    private double p_subtotal;
    @Column(name = "web_goods_describe")
    private String web_goods_describe;
    @Column(name = "iva")
    private double iva;
    @Column(name = "supplier_name")
    private String supplier_name;
    @Column(name = "zh_name")
    private String zh_name;
    /**
     * An int, unlike most numeric columns here, which are doubles. setQuantity stores zero or
     * negative values exactly as given.
     */
    @Column(name = "quantity")
    private int quantity;
    @Column(name = "whether_member_integral")
    private int whether_member_integral;
    @Column(name = "type_id")
    private int type_id;
    @Column(name = "invoice_inventory")
    private int invoice_inventory;
    /**
     * The only column name in camelCase. The ORM uses this string as written, so it must match the
     * table's spelling exactly.
     */
    @Column(name = "syncCode")
    private String syncCode;
    /**
     * real_inventory and invoice_inventory are independent int columns, and the class keeps no
     * relation between them or with quantity.
     */
    @Column(name = "real_inventory")
    private int real_inventory;
    @Column(name = "packquantity")
    private int packquantity;
    @Column(name = "s_price5")
    private double s_price5;
    @Column(name = "s_price2")
    private double s_price2;
    @Column(name = "numeric2")
    private double numeric2;
    @Column(name = "s_price4")
    private double s_price4;
    @Column(name = "s_price3")
    private double s_price3;
    /**
     * The only discount column held as an int, while s_discount and p_discount2 to p_discount4 are
     * doubles. Fractional values therefore cannot be stored here.
     */
    @Column(name = "p_discount")
    private int p_discount;
    /**
     * Stored as an int, while supplier_id above is a String, so the two ids are not
     * interchangeable without conversion.
     */
    @Column(name = "warehouse_id")
    private int warehouse_id;

    /**
     * Each accessor in this class copies the field straight in or out, with no null, trimming or
     * range checks. A null String from the database comes back as null, and any double, including
     * NaN or a negative value, is kept unchanged.
     */
    public String getItalian_name() {
        return italian_name;
    }

    public void setItalian_name(String italian_name) {
        this.italian_name = italian_name;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public double getS_discount4() {
        return s_discount4;
    }

    public void setS_discount4(double s_discount4) {
        this.s_discount4 = s_discount4;
    }

    public double getS_discount3() {
        return s_discount3;
    }

    public void setS_discount3(double s_discount3) {
        this.s_discount3 = s_discount3;
    }

    public double getS_discount2() {
        return s_discount2;
    }

    public void setS_discount2(double s_discount2) {
        this.s_discount2 = s_discount2;
    }

    public double getTax_price() {
        return tax_price;
    }

    public void setTax_price(double tax_price) {
        this.tax_price = tax_price;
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

    public double getP_discount4() {
        return p_discount4;
    }

    public void setP_discount4(double p_discount4) {
        this.p_discount4 = p_discount4;
    }

    public double getS_price() {
        return s_price;
    }

    public void setS_price(double s_price) {
        this.s_price = s_price;
    }

    public double getP_discount3() {
        return p_discount3;
    }

    public void setP_discount3(double p_discount3) {
        this.p_discount3 = p_discount3;
    }

    public double getP_discount2() {
        return p_discount2;
    }

    public void setP_discount2(double p_discount2) {
        this.p_discount2 = p_discount2;
    }

    public String getStore_time() {
        return store_time;
    }

    public void setStore_time(String store_time) {
        this.store_time = store_time;
    }

    /**
     * Returns the plain id column, not the generated _id key.
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public double getQtb() {
        return qtb;
    }

    public void setQtb(double qtb) {
        this.qtb = qtb;
    }

    public double getW_h() {
        return w_h;
    }

    public void setW_h(double w_h) {
        this.w_h = w_h;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public double getS_discount() {
        return s_discount;
    }

    public void setS_discount(double s_discount) {
        this.s_discount = s_discount;
    }

    public double getS_price_old() {
        return s_price_old;
    }

    public void setS_price_old(double s_price_old) {
        this.s_price_old = s_price_old;
    }

    public double getWeb_order_price() {
        return web_order_price;
    }

    public void setWeb_order_price(double web_order_price) {
        this.web_order_price = web_order_price;
    }

    public int getInventory_warning() {
        return inventory_warning;
    }

    public void setInventory_warning(int inventory_warning) {
        this.inventory_warning = inventory_warning;
    }

    public String getWarehouse_name() {
        return warehouse_name;
    }

    public void setWarehouse_name(String warehouse_name) {
        this.warehouse_name = warehouse_name;
    }

    public String getText3() {
        return text3;
    }

    public void setText3(String text3) {
        this.text3 = text3;
    }

    public String getText1() {
        return text1;
    }

    public void setText1(String text1) {
        this.text1 = text1;
    }

    public String getText2() {
        return text2;
    }

    public void setText2(String text2) {
        this.text2 = text2;
    }

    public double getActual_p_price() {
        return actual_p_price;
    }

    public void setActual_p_price(double actual_p_price) {
        this.actual_p_price = actual_p_price;
    }

    public double getProfits_than() {
        return profits_than;
    }

    public void setProfits_than(double profits_than) {
        this.profits_than = profits_than;
    }

    public double getPush_money() {
        return push_money;
    }

    public void setPush_money(double push_money) {
        this.push_money = push_money;
    }

    public double getP_price_old() {
        return p_price_old;
    }

    public void setP_price_old(double p_price_old) {
        this.p_price_old = p_price_old;
    }

    public String getSupplier_id() {
        return supplier_id;
    }

    public void setSupplier_id(String supplier_id) {
        this.supplier_id = supplier_id;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getGoods_code() {
        return goods_code;
    }

    public void setGoods_code(String goods_code) {
        this.goods_code = goods_code;
    }

    public double getP_subtotal() {
        return p_subtotal;
    }

    public void setP_subtotal(double p_subtotal) {
        this.p_subtotal = p_subtotal;
    }

    public String getWeb_goods_describe() {
        return web_goods_describe;
    }

    public void setWeb_goods_describe(String web_goods_describe) {
        this.web_goods_describe = web_goods_describe;
    }

    public double getIva() {
        return iva;
    }

    public void setIva(double iva) {
        this.iva = iva;
    }

    public String getSupplier_name() {
        return supplier_name;
    }

    public void setSupplier_name(String supplier_name) {
        this.supplier_name = supplier_name;
    }

    public String getZh_name() {
        return zh_name;
    }

    public void setZh_name(String zh_name) {
        this.zh_name = zh_name;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getWhether_member_integral() {
        return whether_member_integral;
    }

    public void setWhether_member_integral(int whether_member_integral) {
        this.whether_member_integral = whether_member_integral;
    }

    public int getType_id() {
        return type_id;
    }

    public void setType_id(int type_id) {
        this.type_id = type_id;
    }

    public int getInvoice_inventory() {
        return invoice_inventory;
    }

    public void setInvoice_inventory(int invoice_inventory) {
        this.invoice_inventory = invoice_inventory;
    }

    public String getSyncCode() {
        return syncCode;
    }

    public void setSyncCode(String syncCode) {
        this.syncCode = syncCode;
    }

    public int getReal_inventory() {
        return real_inventory;
    }

    public void setReal_inventory(int real_inventory) {
        this.real_inventory = real_inventory;
    }

    public int getPackquantity() {
        return packquantity;
    }

    public void setPackquantity(int packquantity) {
        this.packquantity = packquantity;
    }

    public double getS_price5() {
        return s_price5;
    }

    public void setS_price5(double s_price5) {
        this.s_price5 = s_price5;
    }

    public double getS_price2() {
        return s_price2;
    }

    public void setS_price2(double s_price2) {
        this.s_price2 = s_price2;
    }

    public double getNumeric2() {
        return numeric2;
    }

    public void setNumeric2(double numeric2) {
        this.numeric2 = numeric2;
    }

    public double getS_price4() {
        return s_price4;
    }

    public void setS_price4(double s_price4) {
        this.s_price4 = s_price4;
    }

    public double getS_price3() {
        return s_price3;
    }

    public void setS_price3(double s_price3) {
        this.s_price3 = s_price3;
    }

    /**
     * Returns an int, so a caller that divides it by an int gets integer arithmetic unless it
     * widens first. For example, p_discount / 100 is 0 for any value from 0 to 99.
     */
    public int getP_discount() {
        return p_discount;
    }

    /**
     * Takes an int, so a caller holding a double such as 2.7 must cast it, which truncates the
     * value to 2.
     */
    public void setP_discount(int p_discount) {
        this.p_discount = p_discount;
    }

    public int getWarehouse_id() {
        return warehouse_id;
    }

    public void setWarehouse_id(int warehouse_id) {
        this.warehouse_id = warehouse_id;
    }

    /**
     * Lists all fields in declaration order, including _id, which no other member exposes.
     */
    @Override
    public String toString() {
        // String concatenation turns a null String into the text null, so an unset spec prints as
        // spec='null'. Doubles use Double.toString, so 0 prints as 0.0 and 12500000 prints as
        // 1.25E7. Only String fields are wrapped in single quotes.
        return "UserGoodsInfoBean{" +
                "_id=" + _id +
                ", italian_name='" + italian_name + '\'' +
                ", type_name='" + type_name + '\'' +
                ", s_discount4=" + s_discount4 +
                ", s_discount3=" + s_discount3 +
                ", s_discount2=" + s_discount2 +
                ", tax_price=" + tax_price +
                ", p_price=" + p_price +
                ", spec='" + spec + '\'' +
                ", p_discount4=" + p_discount4 +
                ", s_price=" + s_price +
                ", p_discount3=" + p_discount3 +
                ", p_discount2=" + p_discount2 +
                ", store_time='" + store_time + '\'' +
                ", id=" + id +
                ", qtb=" + qtb +
                ", w_h=" + w_h +
                ", create_time='" + create_time + '\'' +
                ", s_discount=" + s_discount +
                ", s_price_old=" + s_price_old +
                ", web_order_price=" + web_order_price +
                ", inventory_warning=" + inventory_warning +
                ", warehouse_name='" + warehouse_name + '\'' +
                ", text3='" + text3 + '\'' +
                ", text1='" + text1 + '\'' +
                ", text2='" + text2 + '\'' +
                ", actual_p_price=" + actual_p_price +
                ", profits_than=" + profits_than +
                ", push_money=" + push_money +
                ", p_price_old=" + p_price_old +
                ", supplier_id='" + supplier_id + '\'' +
                ", note='" + note + '\'' +
                ", goods_code='" + goods_code + '\'' +
                ", p_subtotal=" + p_subtotal +
                ", web_goods_describe='" + web_goods_describe + '\'' +
                ", iva=" + iva +
                ", supplier_name='" + supplier_name + '\'' +
                ", zh_name='" + zh_name + '\'' +
                ", quantity=" + quantity +
                ", whether_member_integral=" + whether_member_integral +
                ", type_id=" + type_id +
                ", invoice_inventory=" + invoice_inventory +
                ", syncCode='" + syncCode + '\'' +
                ", real_inventory=" + real_inventory +
                ", packquantity=" + packquantity +
                ", s_price5=" + s_price5 +
                ", s_price2=" + s_price2 +
                ", numeric2=" + numeric2 +
                ", s_price4=" + s_price4 +
                ", s_price3=" + s_price3 +
                ", p_discount=" + p_discount +
                ", warehouse_id=" + warehouse_id +
                '}';
    }
}
