/*
 * Shows a warning page in the bind dialog that offers to keep playing or to bind a phone. init
 * must run before the buttons respond: it replaces the dialog's content with the warning layout
 * and wires both buttons to onClick. There, continuing dismisses the dialog and binding asks the
 * dialog to show its bind layout.
 */
package com.telbeno.sdk.view.login;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.telbeno.sdk.dialog.MrBindDialog;
import com.telbeno.sdk.utils.ResourceUtil;

public class MrBindWarnLayout implements View.OnClickListener{

	private Activity act;
	private MrBindDialog mrBindDialog;

	private Button mContinueGame;
	private Button mBindPhone;
	
	public MrBindWarnLayout(Activity act,MrBindDialog r2BindDialog){
		this.act=act;
		this.mrBindDialog=r2BindDialog;
	}
	
	public void init(){
		// The resource ids are looked up by name on every init call, not cached.
		int layoutId=ResourceUtil.getLayoutIdentifier(act, "telbeno_bind_warn");
		mrBindDialog.setContentView(layoutId);
		
		int continueId=ResourceUtil.getIdIdentifier(act,"telbeno_continue_game_btn");
		mContinueGame=mrBindDialog.findViewById(continueId);
		
		int bindPhoneId=ResourceUtil.getIdIdentifier(act,"telbeno_go_to_bind_phone_btn");
		mBindPhone=mrBindDialog.findViewById(bindPhoneId);
		
		mContinueGame.setOnClickListener(this);
		mBindPhone.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		if(v==mContinueGame){
			//暂不绑定
			mrBindDialog.dismiss();
		}else if(v==mBindPhone){
			//跳转至绑定pager
			mrBindDialog.showBindLayout();
		}
	}
}
