/*
 * Stand-in for the WeChat SDK's answer (com.tencent.mm.sdk.openapi.BaseResp): errCode 0 is done,
 * anything else is not.
 */
package com.tencent.mm.sdk.openapi;

public class BaseResp {
    public static final int ERR_OK = 0;
    public static final int ERR_USER_CANCEL = -2;

    public int errCode;
}
