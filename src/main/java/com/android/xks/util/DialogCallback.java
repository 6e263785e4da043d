package com.android.xks.util;

import android.content.DialogInterface;

/**
 * resultConstant tells which listener fired: -5 positive, -6 neutral, -7 negative, -8 list item.
 */
public interface DialogCallback {
	
	/**
	 * 
	 * @param dialog 对话框接口
	 * @param which 按钮索引
	 * @param resultConstant 所包含的常量
	 */
	void onButtonClick(DialogInterface dialog, int which, int resultConstant);
	
}
