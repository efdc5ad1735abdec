/*
 * Orders PrintModeBean items by their sort string read as an integer, so each sort value must
 * parse as an int or compare throws NumberFormatException.
 */
package com.jalbevex.tools.quicktools.comparator;

import com.jalbevex.tools.quicktools.bean.PrintModeBean;

import java.util.Comparator;

public class OrderComparator implements Comparator<PrintModeBean> {
    @Override
    public int compare(PrintModeBean o1, PrintModeBean o2) {
        String s1 = o1.getSort();
        String s2 = o2.getSort();
        return Integer.parseInt(s1) - Integer.parseInt(s2);
    }
}
