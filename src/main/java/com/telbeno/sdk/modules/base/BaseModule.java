/*
 * Base for plugin modules. Subclasses supply init and show, and share helpers that send a request
 * through ModuleHttpRequest with a JSON callback and show a raw toast message.
 */
package com.telbeno.sdk.modules.base;

import android.app.Activity;

import com.telbeno.sdk.entity.request.RequestData;
import com.telbeno.sdk.utils.ToastUtil;

import org.json.JSONObject;

/**
 * 模块标签父类
 */

public abstract class BaseModule {

    /**
     * 初始化模块
     * */
    public abstract void init(Activity act);

    /**
     * 显示窗口
     * */
    public abstract void show(Activity act);

    /**
     * Dialogs reach this through BaseModuleDialog, so module and dialog requests take the same
     * path.
     */
    protected void httpRequest(RequestData data, ModuleHttpCallback<JSONObject> listener) {
        ModuleHttpRequest.httpRequest(data,listener);
    }

    protected void showMsg(Activity context,String msg) {
        ToastUtil.showRawMsg(context,msg);
    }
}
