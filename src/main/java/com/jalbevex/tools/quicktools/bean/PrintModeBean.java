/*
 * Describes one print template: the local file path of the template, whether it prints from the SD
 * card, and its order number. All three are kept as strings, so isSD and sort compare by exact
 * text; for example, "true" and "True", or "1" and "01", are different values in equals and
 * hashCode.
 */
package com.jalbevex.tools.quicktools.bean;

import java.util.Objects;

/**
 * 打印模式的对象
 * 包含：
 * path:文件的路径（本地文件的路径）
 * isSD:true or false
 * sort:模式的序号
 *
 */
public class PrintModeBean {
    private String path;    // 模板路径
    private String isSD;    // 是否为SD卡打印true is ,false no
    private String sort;//模式的序号


    /**
     * No argument is checked, so null values are stored as given and count as equal to each other
     * in equals.
     */
    public PrintModeBean(String path, String isSD, String sort) {
        this.path = path;
        this.isSD = isSD;
        this.sort = sort;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getIsSD() {
        return isSD;
    }

    public void setIsSD(String isSD) {
        this.isSD = isSD;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PrintModeBean that = (PrintModeBean) o;
        return Objects.equals(path, that.path) &&
                Objects.equals(isSD, that.isSD) &&
                Objects.equals(sort, that.sort);
    }

    @Override
    public int hashCode() {
        return Objects.hash(path, isSD, sort);
    }


    @Override
    public String toString() {
        return "PrintModeBean{" +
                "path='" + path + '\'' +
                ", isSD='" + isSD + '\'' +
                ", sort='" + sort + '\'' +
                '}';
    }


}
