/*
 * Read-only result of a server call; with no setters or constructor, its fields are filled by the
 * JSON conversion, as in BaseActivity.
 */
package com.jalbevex.tools.quicktools.bean;

/**
 * 服务器接口返回的通用结构：success、stateCode、message、data
 */
public class API_ResultBean {
    private boolean success;
    private int stateCode;
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public int getStateCode() {
        return stateCode;
    }

    public String getMessage() {
        return message;
    }
}
