/*
 * DialogFragment that checks four storage, phone-state and network permissions before the caller
 * continues. handlePermission stores the context and callback and calls back at once when all four
 * are granted; otherwise it shows this fragment. The confirm button opens the permission settings,
 * and onResume checks again when the user comes back. On every exit the callback receives
 * onSuccess: granted at first, granted after a visit to settings, or cancel pressed.
 */
package com.telbeno.sdk.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telbeno.sdk.callback.MrCallback;
import com.telbeno.sdk.utils.ResourceUtil;
import com.telbeno.sdk.utils.permissions.XXPermissions;

public class MrPermissionDialog extends DialogFragment {
    private Context context;
    private MrCallback<Void> mrCallback;
    /**
     * Set only when the dialog is shown, so onResume rechecks only in that case.
     */
    private boolean isShowed;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Relies on the context stored by handlePermission, so that call must come before the view
        // is created. A copy the system recreates (after a configuration change or a process
        // restart) has neither context nor callback; it goes away, and its caller asks again.
        if (mrCallback == null) {
            setShowsDialog(false);
            dismissAllowingStateLoss();
            return null;
        }
        View view = inflater.inflate(ResourceUtil.getLayoutResource(context, "telbeno_permission_dialog"),null);
        TextView msgTextView = view.findViewById(ResourceUtil.getIdIdentifier(context, "telbeno_permission_dialog_msg"));
        String text = String.format(ResourceUtil.findStringByName(context, "telbeno_permission_explain"), ResourceUtil.findStringByName(context, "app_name"));
        msgTextView.setText(text);
        TextView cancel = view.findViewById(ResourceUtil.getIdIdentifier(context, "telbeno_permission_dialog_cancel"));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel also reports onSuccess, so the callback cannot tell a cancel from a
                // grant.
                dismiss();
                mrCallback.onSuccess(null);
            }
        });
        TextView sure = view.findViewById(ResourceUtil.getIdIdentifier(context, "telbeno_permission_dialog_confirm"));
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays open; a grant made in settings is picked up in onResume.
                XXPermissions.gotoPermissionSettings(context);
            }
        });
        // Back and outside taps cannot close it; only cancel or a successful recheck do.
        setCancelable(false);
        // A transparent window background, so only the inflated layout is drawn.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        return view;
    }

    /**
     * context must be an Activity, because the show path casts it to reach the fragment manager.
     */
    public void handlePermission(Context context, MrCallback<Void> mrCallback){
        this.context = context;
        this.mrCallback = mrCallback;
        if(checkMrNecessaryPermissions()){
            this.mrCallback.onSuccess(null);
        }else{
            isShowed = true;
            show(((Activity)context).getFragmentManager(),"MrDialogFragment");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume while shown, including the return from settings. Once all four
        // permissions are granted, it closes and reports success.
        if(isShowed){
            if(checkMrNecessaryPermissions()){
                dismiss();
                this.mrCallback.onSuccess(null);
            }
        }
    }

    /**
     * True only when all four permissions are granted.
     */
    private boolean checkMrNecessaryPermissions() {
        return XXPermissions.isHasPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

}
