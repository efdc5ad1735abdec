/*
 * Immutable pair of a group name and that group's template JSON, kept as an unparsed string.
 */
package com.jalbevex.tools.quicktools.bean;

/**
 * 打印模板分组：分组名和该组模板的json
 */
public class ModeBean {
    private final String name;
    private final String values;

    public ModeBean(String name, String values) {
        this.name = name;
        this.values = values;
    }

    public String getName() {
        return name;
    }

    public String getValues() {
        return values;
    }
}
