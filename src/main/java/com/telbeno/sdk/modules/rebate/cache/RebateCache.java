/*
 * Static store shared by the whole process. RebateModule writes the main task ID and the two info
 * texts when the server reports the activity open, and the exchange request and info layouts read
 * them. Until then the texts are empty and the ID is 0.
 */
package com.telbeno.sdk.modules.rebate.cache;

/**
 * <p>返利红包相关数据缓存</>
 */
public class RebateCache {
	/**
	 * 主任务ID
	 */
	private static int mainTaskId;
	
	public static int getMainTaskId() {
		return mainTaskId;
	}

	public static void setMainTaskId(int mainTaskId) {
		RebateCache.mainTaskId = mainTaskId;
	}
	
	/**
	 * 返利活动说明
	 */
	private static String activityInfo = "";
	public static String getActivityInfo() {
		return activityInfo;
	}

	public static void setActivityInfo(String activityInfo) {
		RebateCache.activityInfo = activityInfo;
	}

	/**
	 * 兑换红包说明
	 */
	private static String exchangeInfo = "";
	public static String getExchangeInfo() {
		return exchangeInfo;
	}

	public static void setExchangeInfo(String exchangeInfo) {
		RebateCache.exchangeInfo = exchangeInfo;
	}
}
