/*
 * Stand-in for the WeChat SDK's API handle (com.tencent.mm.sdk.openapi.IWXAPI), a sign-in and
 * payment service that is not rebuilt here: no WeChat app is reached (see WXAPIFactory).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {

    boolean registerApp(String appId);

    /** Sends a request to WeChat; its answer comes to the handler given to handleIntent. */
    boolean sendReq(BaseReq req);

    /** Takes WeChat's answers for the handler; false when the intent carries none. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
