/*
 * Wraps a LinkedList of DataTextBean so the whole list can travel as one Serializable object.
 * LinkedList and DataTextBean are both Serializable, so the list serializes together with its
 * elements, and equality is by value through the list.
 */
package com.jalbevex.tools.quicktools.bean;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.Objects;

/**
 * 跳转之间传递的对象
 *
 */
public class ActivityInteractionBean implements Serializable {

    private LinkedList<DataTextBean> dtInfoList;

    public ActivityInteractionBean(LinkedList<DataTextBean> dtInfoList) {
        this.dtInfoList = dtInfoList;
    }


    public LinkedList<DataTextBean> getDtInfoList() {
        return dtInfoList;
    }

    public void setDtInfoList(LinkedList<DataTextBean> dtInfoList) {
        this.dtInfoList = dtInfoList;
    }

    @Override
    public String toString() {
        return "ActivityInteractionBean{" +
                "dtInfoList=" + dtInfoList +
                '}';
    }

    /**
     * Serialization checks this value when reading a stream back, so it must match between the
     * writer and the reader of a serialized instance.
     */
    private static final long serialVersionUID = 1L;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ActivityInteractionBean bean = (ActivityInteractionBean) o;
        // Equality is element by element and depends on order, using DataTextBean.equals for each
        // entry; two wrappers holding null lists are equal.
        return Objects.equals(dtInfoList, bean.dtInfoList);
    }

    @Override
    public int hashCode() {
        return Objects.hash(dtInfoList);
    }
}
