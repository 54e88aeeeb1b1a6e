/*
 * Dialog base tied to one plugin module. It stores the module given at construction and sends its
 * requests through that module's httpRequest.
 */
package com.telbeno.sdk.modules.base;

import android.content.Context;
import android.support.annotation.NonNull;

import com.telbeno.sdk.dialog.MrBaseDialog;
import com.telbeno.sdk.entity.request.RequestData;

import org.json.JSONObject;

public class BaseModuleDialog extends MrBaseDialog {
    protected BaseModule mModule;
    public BaseModuleDialog(Context context,BaseModule module) {
        super(context);
        this.mModule = module;
    }

    public BaseModuleDialog( @NonNull Context context, int themeResId,BaseModule module) {
        super(context, themeResId);
        this.mModule = module;
    }
    public void httpRequest(RequestData data, ModuleHttpCallback<JSONObject> listener) {
        // Delegating to the module keeps a single request path; mModule must be non-null for this
        // to work.
        mModule.httpRequest(data,listener);
    }

    /**
     * The return type is inferred from the caller and the cast is unchecked, so a mismatch
     * surfaces as a ClassCastException at the call site.
     */
    public <T extends BaseModule> T getModule() {
        return (T) mModule;
    }
}
