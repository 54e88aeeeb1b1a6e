/*
 * Request codes that YLActivity.onActivityResult matches to route picker and install results.
 */
package com.taltarex.h5;

public final class Define {
	public static final int REQ_SELECT_IMAGE = 1024 * 33 + 556;//初始选择图片
	public static final int REQ_SELECT_IMAGE_X5 = 1024 * 33 + 557;//x5选择图片
	public static final int REQ_INSTALL_APK = 1024 * 33 + 558;//安装
}
