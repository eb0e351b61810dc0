/*
 * Fetches the user's vouchers with the caller's query map and the stored token, and forwards the
 * result to an IViewVoucher. No loading indicator is touched here, so the view handles any
 * progress display itself. requestVoucher sends the request without checking the view, while each
 * callback does nothing if the view is null.
 */
package com.brivavik.presenter.reward;

import android.app.Activity;
import android.content.Context;

import com.brivavik.lib.preferences.AuthenticationPreference;
import com.brivavik.schema.VoucherSchema;
import com.brivavik.webservice.ServiceGlobal;
import com.brivavik.webservice.interfaceGlobal.reward.IVoucher;
import com.brivavik.webservice.interfaceView.reward.IViewVoucher;

import java.util.List;
import java.util.Map;

import rx.subscriptions.CompositeSubscription;

public class PresenterVoucher implements IVoucher {
    private Context context;
    private IViewVoucher iView;
    private Activity activity;

    public PresenterVoucher(Activity activity, IViewVoucher iView) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.iView = iView;
    }

    public void requestVoucher(CompositeSubscription subscription, Map<String, String> map) {
        // The Activity is passed to the service call, and the token is read through the
        // application context.
        ServiceGlobal.getVouchers(activity, this, subscription, map, AuthenticationPreference.getAccessToken(context));
    }

    @Override
    public void onSucessVoucher(List<VoucherSchema> list) {
        if (iView != null) {
            // The voucher list is set before the success notice so the view can render it when
            // notified.
            iView.setItemsVoucher(list);
            iView.viewSuccessVoucher();
        }
    }

    @Override
    public void onErrorVoucher(String message) {
        if (iView != null) {
            iView.viewErrorVoucher(message);
        }
    }

    @Override
    public void onFailureVoucher() {
        if (iView != null) {
            iView.viewFailureVoucher();
        }
    }
}
