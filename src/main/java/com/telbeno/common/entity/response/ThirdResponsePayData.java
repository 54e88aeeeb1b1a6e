/*
 * Holds payment order details parsed from a JSON response. parseData copies seventeen string
 * values into fields, the getters expose them unchanged, and toString prints them all as
 * multi-line text.
 */
package com.telbeno.common.entity.response;

import com.telbeno.sdk.entity.response.ResponseData;

import org.json.JSONObject;

public class ThirdResponsePayData extends ResponseData {
	/**
	 * Each field stays null until parseData runs. After that it is never null, because every key
	 * falls back to an empty string.
	 */
	private String cno;
	private String price;
	private String productName;
	private String paySign;
	private String gameSign;
	private String extendsInfoData;
	private String gameArea;
	private String gameGuid;
	private String gameOrderid;
	private String gamePrice;
	private String notifyId;
	private String subject;
	private String notify_url;
	private String account_id;
	private String callback_info;
	private String sign_type;
	private String ext;

	public ThirdResponsePayData(String jsonStr) {
		super(jsonStr);
	}

	@Override
	protected void parseData(JSONObject data) {
		cno = data.optString("cno", "");
		price = data.optString("price", "");
		productName = data.optString("productName", "");
		// The JSON key differs from the field name: paySign is filled from "uc_sign".
		paySign = data.optString("uc_sign", "");
		gameSign = data.optString("game_sign", "");
		extendsInfoData = data.optString("extends_info_data", "");
		gameArea = data.optString("game_area", "");
		gameGuid = data.optString("game_guid", "");
		gameOrderid = data.optString("game_orderid", "");
		gamePrice = data.optString("game_price", "");
		notifyId = data.optString("notify_id", "");
		subject = data.optString("subject", "");
		// These four keys are upper case in the payload, while the fields and getters use
		// lower-case names. Lookups are case-sensitive, so a lower-case "notify_url" key would not
		// match and the field would stay empty.
		notify_url = data.optString("NOTIFY_URL", "");
		account_id = data.optString("ACCOUNT_ID", "");
		callback_info = data.optString("CALLBACK_INFO", "");
		sign_type = data.optString("SIGN_TYPE", "");
		ext = data.optString("ext", "");
	}

	public String getCno() {
		return cno;
	}

	public String getPrice() {
		return price;
	}

	public String getProductName() {
		return productName;
	}

	public String getPaySign() {
		return paySign;
	}

	public String getGameSign() {
		return gameSign;
	}

	public String getExtendsInfoData() {
		return extendsInfoData;
	}

	public String getGameArea() {
		return gameArea;
	}

	public String getGameGuid() {
		return gameGuid;
	}

	public String getGameOrderid() {
		return gameOrderid;
	}

	public String getGamePrice() {
		return gamePrice;
	}

	public String getNotifyId() {
		return notifyId;
	}

	public String getSubject() {
		return subject;
	}

	public String getNotify_url() {
		return notify_url;
	}

	public String getAccount_id() {
		return account_id;
	}

	public String getCallback_info() {
		return callback_info;
	}

	public String getSign_type() {
		return sign_type;
	}

	public String getExt() {
		return ext;
	}

	@Override
	public String toString() {
		// Builds one "name: value" line per field under a "PayResponse:" header, each ended by a
		// newline. Before parsing, string concatenation prints each unset field as "null", for
		// example "cno: null".
		StringBuilder result = new StringBuilder();
		result.append("PayResponse:" + "\n");
		result.append("cno: " + cno + "\n");
		result.append("price: " + price + "\n");
		result.append("productName: " + productName + "\n");
		result.append("paySign: " + paySign + "\n");
		result.append("gameSign: " + gameSign + "\n");
		result.append("extendsInfoData: " + extendsInfoData + "\n");
		result.append("gameArea: " + gameArea + "\n");
		result.append("gameGuid: " + gameGuid + "\n");
		result.append("gameOrderid: " + gameOrderid + "\n");
		result.append("gamePrice: " + gamePrice + "\n");
		result.append("notifyId: " + notifyId + "\n");
		result.append("subject: " + subject + "\n");
		result.append("notify_url: " + notify_url + "\n");
		result.append("account_id: " + account_id + "\n");
		result.append("callback_info: " + callback_info + "\n");
		result.append("sign_type: " + sign_type + "\n");
		result.append("ext: " + ext + "\n");
		return result.toString();
	}

}
