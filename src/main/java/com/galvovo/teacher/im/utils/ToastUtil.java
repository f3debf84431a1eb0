/*
 * Shows short or long toasts through the application context, so the toast does not keep a passed
 * Activity; the context must be non-null.
 */
package com.galvovo.teacher.im.utils;

import android.content.Context;
import android.widget.Toast;

//Toast统一管理类
public class ToastUtil
{

	/**
	 * 短时间显示Toast
	 */
	public static void showShortToast(Context context, String message)
	{
		Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();

	}

	/**
	 * 长时间显示Toast
	 */
	public static void showLongToast(Context context, String message)
	{
		Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_LONG).show();
	}
}
