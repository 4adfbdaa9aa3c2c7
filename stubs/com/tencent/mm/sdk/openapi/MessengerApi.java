/*
 * Part of the messenger share SDK stand-in (com.tencent.mm.sdk.openapi), written for running the app here;
 * not the vendor's code. It plays the messenger app: a well-formed share request is taken as shared, and the
 * answer (errCode 0) goes back the way the messenger answers, by starting the app's share-result activity
 * <package>.wxapi.WXEntryActivity with an intent that handleIntent reads.
 */
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

class MessengerApi implements IWXAPI {

    static final String EXTRA_ERR_CODE = "com.tencent.mm.sdk.resp.errCode";
    static final String EXTRA_TRANSACTION = "com.tencent.mm.sdk.resp.transaction";

    private final Context context;

    MessengerApi(Context context) {
        this.context = context;
    }

    @Override
    public boolean isWXAppInstalled() {
        // The stand-in messenger is always there.
        return true;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        if (!(req instanceof SendMessageToWX.Req) || !req.checkArgs()) {
            return false;
        }
        Intent answer = new Intent();
        answer.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity");
        answer.putExtra(EXTRA_ERR_CODE, 0);
        answer.putExtra(EXTRA_TRANSACTION, req.transaction);
        if (!(context instanceof Activity)) {
            answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(answer);
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || handler == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
            return false;
        }
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
        resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
        handler.onResp(resp);
        return true;
    }
}
