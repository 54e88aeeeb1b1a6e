/*
 * Receives device identifiers from the identifier supplier library and keeps the OAID. It is
 * stored in MrConstants.OAID for this run and saved to preferences, from which init reloads it on
 * later starts.
 */
package com.telbeno.sdk;

import android.app.Activity;

import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.utils.MrLogger;
import com.telbeno.sdk.utils.SharedPreferenceUtil;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

class OaidIdentifierListener implements IIdentifierListener {
    final Activity activity;

    OaidIdentifierListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void OnSupport(boolean supported, IdSupplier id) {
        // The supported argument is ignored; only a non-null supplier that reports support is
        // used, otherwise nothing changes.
        if (id == null || !id.isSupported()) {
            return;
        }
        String oaid = id.getOAID();
        String vaid = id.getVAID();
        String aaid = id.getAAID();
        MrLogger.d("SDK MdidSdkHelper InitSdk called idstext:" + "support: " + (id.isSupported() ? "true" : "false") + "\n"
                + "OAID: " + oaid + "\n" + "VAID: " + vaid + "\n" + "AAID: " + aaid + "\n");
        MrConstants.OAID = oaid;

        SharedPreferenceUtil.saveOaid(activity, id.getOAID());

    }
}
