/*
 * Stand-in for the WeChat SDK's payment request (PayReq): the app and the order to pay.
 */
package com.tencent.mm.sdk.openapi;

public class PayReq extends BaseReq {
    public String appId;
    public String prepayId;
}
