/*
 * Stand-in for the WeChat SDK's factory (com.tencent.mm.sdk.openapi.WXAPIFactory). No WeChat app
 * is reached: a registration is only remembered, and a payment request is answered on the main
 * thread with payAnswer, which is unpaid (ERR_USER_CANCEL).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class WXAPIFactory {
    /** The app id last registered. */
    public static volatile String registeredAppId;
    /** How a payment request is answered. */
    public static volatile int payAnswer = BaseResp.ERR_USER_CANCEL;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            private IWXAPIEventHandler handler;

            @Override
            public boolean registerApp(String id) {
                registeredAppId = id;
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                final IWXAPIEventHandler target = handler;
                if (target == null || !(req instanceof PayReq)) {
                    return false;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        BaseResp resp = new BaseResp();
                        resp.errCode = payAnswer;
                        target.onResp(resp);
                    }
                });
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler eventHandler) {
                handler = eventHandler;
                return false;
            }
        };
    }
}
