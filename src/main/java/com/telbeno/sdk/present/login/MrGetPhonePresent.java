/*
 * Fetches an encrypted mobile name through MrGetPhoneModel and, when the response code matches,
 * decrypts it and starts password-free login on the MrLoginPresent it was given. getPhone is the
 * entry point, and the model is built once in the constructor from the supplied request. It has no
 * view of its own: the view methods do nothing, isViewAttached always returns false, model
 * failures are ignored, and the only user feedback is a toast.
 */
package com.telbeno.sdk.present.login;

import android.content.Context;

import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.entity.request.RequestData;
import com.telbeno.sdk.entity.response.ResponseData;
import com.telbeno.sdk.entity.response.SYResponseGetPhoneData;
import com.telbeno.sdk.model.login.MrGetPhoneModel;
import com.telbeno.sdk.present.MrBasePresent;
import com.telbeno.sdk.utils.MetadataHelper;
import com.telbeno.sdk.utils.ToastUtil;
import com.telbeno.sdk.view.MrBaseView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 获取掩码 - 具体业务操作中介
 */
public class MrGetPhonePresent implements MrBasePresent{
    private Context context;
    private MrGetPhoneModel mrGetPhoneModel;
    private MrLoginPresent mrLoginPresent;

    public MrGetPhonePresent(Context context,MrLoginPresent mrLoginPresent,RequestData requestData) {
        this.context = context;
        mrGetPhoneModel = new MrGetPhoneModel(this,requestData);
        this.mrLoginPresent = mrLoginPresent;
    }

    public void getPhone(){
        if (mrGetPhoneModel != null) {
            mrGetPhoneModel.executeTask();
        }
    }

    @Override
    public void onModelSuccess(ResponseData response) {
        SYResponseGetPhoneData responseData = (SYResponseGetPhoneData) response;
             // Only a response code of exactly 200000 goes on to login; any other code shows the
             // raw response text in a toast and stops.
             if (responseData.getCode()==200000){
                 String maskName = null;
                 try {
                    // The DES class is looked up by name at runtime, so this file compiles without
                    // that library; decryptDES is called on a new instance with the encrypted
                    // mobile name and the key from MetadataHelper.getShanYanAppKey.
                    Class<?> desClass = Class.forName("com.chuanglan.shanyan_sdk.utils.DES");
                    Method method = desClass.getMethod("decryptDES", String.class,String.class);
                    Object desInstance = desClass.newInstance();
                    maskName = (String) method.invoke(desInstance,responseData.getMobileName(),
                                        MetadataHelper.getShanYanAppKey(context));
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }

                ToastUtil.showRawMsg(context,maskName +" 开始平台登录");
                // The decrypted value becomes the phone argument of freeLogin, with an empty
                // verify string, so the result arrives through the login presenter's own
                // callbacks.
                mrLoginPresent.freeLogin(maskName, "");
             }else {
                 ToastUtil.showRawMsg(context,responseData.getRawResponse());
             }
    }

    @Override
    public void onModelFail(MrError error) {

    }

    @Override
    public void attachView(MrBaseView view) {

    }

    @Override
    public void detachView(MrBaseView view) {

    }

    @Override
    public boolean isViewAttached() {
        return false;
    }

    @Override
    public void cancelTask(int taskCode) {
    }
}
