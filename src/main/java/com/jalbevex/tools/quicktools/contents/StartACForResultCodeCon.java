package com.jalbevex.tools.quicktools.contents;

/**
 * @描述: 目前有关扫码页面只要是在 onActivityResult 需要静态code的可以在这里声明
 */

public final class StartACForResultCodeCon {

    /**
     * RequestCode值
     */
    public static final int CODE_FOR_REQUESTCODE = 520;

    /**
     * ResultCode值
     */
    public static final int CODE_FOR_RESULTCODE = 250;
}
