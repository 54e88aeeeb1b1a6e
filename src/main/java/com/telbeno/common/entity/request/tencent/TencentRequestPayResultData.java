/*
 * Sends a Tencent payment result to the pay-response endpoint. It extends the base request
 * parameters with the Tencent login and payment fields held in the TencentPayInfo given at
 * construction, and returns that same object as the third-party pay info.
 */
package com.telbeno.common.entity.request.tencent;

import android.content.Context;

import com.telbeno.common.config.MrThirdConstants;
import com.telbeno.common.entity.pojo.TencentPayInfo;
import com.telbeno.common.entity.pojo.ThirdPayInfo;
import com.telbeno.common.entity.request.ThirdRequestPayResultData;
import com.telbeno.sdk.utils.MrRequestMap;

public class TencentRequestPayResultData extends ThirdRequestPayResultData {
	private TencentPayInfo tencentPayInfo;

	public TencentRequestPayResultData(Context context,
                                       TencentPayInfo tencentPayInfo) {
		super(context);
		this.tencentPayInfo = tencentPayInfo;
	}

	@Override
	public MrRequestMap buildRequestParams() {
		// The base class's map comes first so the common parameters are kept, and the Tencent
		// fields are added on top. tencentPayInfo must be non-null here or these getter calls
		// throw.
		MrRequestMap map = super.buildRequestParams();
		map.put("cno", tencentPayInfo.getCno());
		map.put("openid", tencentPayInfo.getOpenid());
		map.put("openkey", tencentPayInfo.getOpenKey());
		map.put("pay_token", tencentPayInfo.getPayToken());
		map.put("pf", tencentPayInfo.getPf());
		map.put("pfkey", tencentPayInfo.getPfkey());
        map.put("amt", String.valueOf(tencentPayInfo.getAmt()));
        map.put("login_type", tencentPayInfo.getLoginType());
		
		return map;
	}

	@Override
	public ThirdPayInfo getThirdPayInfo() {
		return tencentPayInfo;
	}

	@Override
	public String getRequestUrl() {
		return MrThirdConstants.PAY_RESPONSE_URL;
	}

}
