// Stand-in for the WeChat app and SDK (billing): a payment is answered unpaid (-2) unless a test set the next one paid.
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

/** Answers a PayReq as WeChat does: starts <package>.wxapi.WXPayEntryActivity with the response in extras. */
public class WXApiImpl implements IWXAPI {
    private static boolean nextPayPaid;
    private final Context context;

    WXApiImpl(Context context) {
        this.context = context;
    }

    /** Test hook: the next payment request (only that one) is answered as paid (errCode 0). */
    public static void setNextPayPaid() {
        nextPayPaid = true;
    }

    @Override
    public boolean registerApp(String appId) {
        return true;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        // Only payment requests are sent here; the WeChat SDK also sends other requests, such as
        // login and sharing.
        if (!(req instanceof PayReq)) return false;
        int code = nextPayPaid ? 0 : -2;
        nextPayPaid = false;
        final Intent i = new Intent();
        i.setComponent(new ComponentName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity"));
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        i.putExtra("payResp", true);
        i.putExtra("errCode", code);
        new Handler(Looper.getMainLooper()).post(() -> context.startActivity(i));
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || !intent.getBooleanExtra("payResp", false)) return false;
        PayResp resp = new PayResp();
        resp.errCode = intent.getIntExtra("errCode", -1);
        handler.onResp(resp);
        return true;
    }
}
