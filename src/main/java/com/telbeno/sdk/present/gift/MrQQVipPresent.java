/*
 * Opens the link from a model's response with an ACTION_VIEW intent. No model is started here; a
 * model given this presenter calls onModelSuccess, and the URL is started from mCtx. Failures and
 * view calls are ignored.
 */
package com.telbeno.sdk.present.gift;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.entity.response.ResponseData;
import com.telbeno.sdk.entity.response.ResponseQQVipData;
import com.telbeno.sdk.present.MrBasePresent;
import com.telbeno.sdk.view.MrBaseView;

/**
 * 领取VIP
 */
public class MrQQVipPresent implements MrBasePresent {

    private Context mCtx;

    public MrQQVipPresent(Context ctx) {
        mCtx = ctx;
    }

    @Override
    public void detachView(MrBaseView mrBaseLayout) {

    }

    @Override
    public void attachView(MrBaseView mrBaseLayout) {

    }

    @Override
    public boolean isViewAttached() {
        return false;
    }

    @Override
    public void cancelTask(int id) {

    }

    @Override
    public void onModelSuccess(ResponseData data) {
        // The cast requires the response type shown; a null URL would make Uri.parse throw.
        String uri = ((ResponseQQVipData) data).getUrl();
        //打开浏览器加载链接
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(uri));
        mCtx.startActivity(intent);
    }

    @Override
    public void onModelFail(MrError error) {

    }
}
