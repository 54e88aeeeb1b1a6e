/*
 * Base class for every request. Subclasses override buildRequestParams to add their own fields on
 * top of the shared device, app and ad fields, and getRequestUrl to choose the endpoint.
 * getRequestParams drives the whole path: it builds the map, encrypts any password, signs the
 * values in key order, then serializes the map to JSON, Base64-encodes it, URL-encodes it and
 * wraps it as a single data form field. All fields are read at build time, so each call produces a
 * fresh timestamp and signature.
 */
package com.telbeno.sdk.entity.request;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.utils.DeviceUtil;
import com.telbeno.sdk.utils.LocalDataProtection;
import com.telbeno.sdk.utils.MessageDigestHelper;
import com.telbeno.sdk.utils.MetadataHelper;
import com.telbeno.sdk.utils.MrDeviceIdUtil;
import com.telbeno.sdk.utils.MrRequestMap;
import com.telbeno.sdk.utils.SharedPreferenceUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONObject;

public abstract class RequestData
{
    protected Context mCtx;
    /**
     * This flag is reset to false every time the request is signed, so a value set earlier is
     * cleared when getRequestParams runs.
     */
    protected boolean useBoundaryPost;
    
    public RequestData(Context context)
    {
        this.mCtx = context;
    }
    
    protected String getDeviceId()
    {
        return MrDeviceIdUtil.getDeviceId(mCtx);
    }

    protected String getGameId()
    {
        return MetadataHelper.getMrGameId(mCtx);
    }

    protected String getPlatform()
    {
        return MetadataHelper.getMrPlatform(mCtx);
    }
    
    /**
     * The configured ad SDK name is matched case-insensitively, so "toutiaoactionsdk" also picks
     * the stored Toutiao id. If the name is empty or unknown, or the stored id is empty, the ad id
     * from metadata is used instead.
     */
    protected String getAdId()
    {
        String sdkName = MetadataHelper.getMrAdSdkName(mCtx);
        
        if (TextUtils.isEmpty(sdkName) == false)
        {
            if ("TouTiaoActionSDK".equalsIgnoreCase(sdkName))
            {
                String adId = SharedPreferenceUtil.getToutiaoAdId(mCtx);
                if (TextUtils.isEmpty(adId) == false)
                {
                    return adId;
                }
            }
            else if ("MrGDTActionSDK".equalsIgnoreCase(sdkName))
            {
                String adId = SharedPreferenceUtil.getGDTAdId(mCtx); 
                if (TextUtils.isEmpty(adId) == false)
                {
                    return adId;
                }
            }
        }

        return MetadataHelper.getMrAdId(mCtx);
    }
    
    protected String getOs()
    {
        return "android";
    }
    
    protected String getOsVersion()
    {
        return DeviceUtil.getOsVersion();
    }
    
    protected String getAppVersion()
    {
    	return DeviceUtil.getAppVersionCode(mCtx);
    }
    
    protected String getSDKVersion()
    {
    	return MrConstants.SDK_VERSION;
    }
    
    protected String getBrand()
    {
        return DeviceUtil.getBrand();
    }
    
    protected String getLang()
    {
    	return DeviceUtil.getLang();
    }
    
    protected String getTimestamp()
    {
    	// Unix time in whole seconds. Example: 12345678 ms gives "12345".
    	return "" + (System.currentTimeMillis() / 1000);
    }
    
    /**
     * Subclasses call super first and then add or replace keys. A later put with the same key,
     * such as gameid or type, overrides the value set here.
     */
    protected MrRequestMap buildRequestParams()
    {
        MrRequestMap params = new MrRequestMap();
        
        params.put("deviceid", getDeviceId());
        params.put("gameid", getGameId());
        params.put("platform", getPlatform());
        params.put("adid", getAdId());
        params.put("os", getOs());
        params.put("osversion", getOsVersion());
        params.put("appversion", getAppVersion());
        params.put("sdkversion", getSDKVersion());
        params.put("brand", getBrand());
        params.put("lang", getLang());
        params.put("time", getTimestamp());

        params.put("imei", MrDeviceIdUtil.getImei(mCtx));
        params.put("operators", MrDeviceIdUtil.getOperator(mCtx));
        params.put("mac", MrDeviceIdUtil.getMac(mCtx));
        params.put("packagename", MrDeviceIdUtil.getPackageName(mCtx));
        params.put("packagesize", MrDeviceIdUtil.getPackageSize(mCtx));
        params.put("android_id", MrDeviceIdUtil.getAndroidId(mCtx));

        params.put("oaid", MrConstants.OAID);


        // 模拟器检测
        String isSimulator = "0";
        if(MrDeviceIdUtil.isSimulator(mCtx)){
            isSimulator = "1";
        }
        params.put("is_simulator",isSimulator);
        return params;
    }
    
    /**
     * The signature covers only the values, joined without separators in ascending key order.
     * Example: {time:"100", os:"android"} gives "android100", and the fixed suffix is then
     * appended before the MD5 hex digest is taken. The sign key is added after the loop, so it is
     * never part of its own input.
     */
    private MrRequestMap signRequestParams()
    {
        StringBuilder sb = new StringBuilder();
        // This dispatches to the subclass override, so the fields of the subclass are signed too.
        MrRequestMap params = buildRequestParams();

        ArrayList<String> keys = new ArrayList<String>(params.keySet());
        Collections.sort(keys);
        
        useBoundaryPost = false;
        for(String k : keys)
        {
            String v = params.get(k);
            // The password is replaced in the map by its encrypted form before it is appended, so
            // both the server and the signature see only the encrypted value.
            if ("password".equals(k))
            {
            	v = (new LocalDataProtection()).encrypt_base64(v);
            	params.put(k, v);
            }
        	sb.append(v);
        }

        params.put("sign", MessageDigestHelper.MD5_DIGEST_HEX(sb + "YOUR_APP_SIGN_KEY"));
        return params;
    }
    
    /**
     * The result is the JSON map as UTF-8, Base64-encoded with NO_WRAP so that it has no line
     * breaks, then URL-encoded because Base64 can contain '+', '/' and '='.
     */
    public String getRequestParams()
    {
        String json = new JSONObject(signRequestParams()).toString();
        String base64 = "";
        try
        {
            base64 = URLEncoder.encode(new String(Base64.encode(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP), StandardCharsets.UTF_8), "utf-8");
        }
        catch (UnsupportedEncodingException e)
        {
            // If encoding fails, base64 stays empty and the result is just "data=".
            e.printStackTrace();
        }
        return "data=" + base64;
    }
    
    public Context getContext()
    {
        return mCtx;
    }
    
    /**
     * This only takes effect if it is called after getRequestParams, because signing resets the
     * flag.
     */
    public void setUseBoundaryPost(boolean usePost)
    {
        useBoundaryPost = usePost;
    }
    
    public boolean isUseBoundaryPost()
    {
        return useBoundaryPost;
    }
    
    public String getRequestMethod()
    {
        return "POST";
    }
    
    abstract public String getRequestUrl();

}
