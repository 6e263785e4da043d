/*
 * Static helpers that build message, custom-view, adapter, list and progress dialogs, plus long
 * toasts. Every dialog helper first checks that the context is not a finishing Activity and
 * otherwise returns null or does nothing. setupDialog adds only the buttons that have non-blank
 * labels and wires each one to a listener that reports to one shared DialogCallback. The listener
 * tags each call with a constant (positive -5, neutral -6, negative -7, list item -8), so a single
 * callback can tell where a click came from.
 */
package com.android.xks.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.Toast;

/**
 * 对话框, 信息提示框
 */
public final class DialogUtils {

	/**
	 * Shows the dialog before returning it; callers that need it hidden must dismiss it
	 * themselves.
	 */
	private static AlertDialog setupDialog(AlertDialog.Builder builder, String title, String positiveBtnLabel, String neutralBtnLabel, String negativeBtnLabel, final DialogCallback callback) {
		if(title != null && title.trim().length() > 0) {
			builder.setTitle(title);
		}
		if (positiveBtnLabel != null && positiveBtnLabel.trim().length() > 0) {
			builder.setPositiveButton(positiveBtnLabel, new PositiveClickListener(callback));
		}
		if (neutralBtnLabel != null && neutralBtnLabel.trim().length() > 0) {
			builder.setNeutralButton(neutralBtnLabel, new NeutralClickListener(callback));
		}
		if (negativeBtnLabel != null && negativeBtnLabel.trim().length() > 0) {
			builder.setNegativeButton(negativeBtnLabel, new NegativeClickListener(callback));
		}
		AlertDialog dialog = builder.create();
		dialog.show();
		return dialog;
	}
	
	/**
	 * Unlike the other helpers, this one creates the dialog but does not show it, and its buttons
	 * use the Default listeners, whose callback is null, so clicks only close it.
	 */
	public static AlertDialog showViewDialog(Context ctx, String title, View view, String positiveBtnLabel, String neutralBtnLabel, String negativeBtnLabel) {
		AlertDialog dialog = null;
		// Any non-Activity context passes this check; for an Activity that is finishing, the
		// method returns null, so callers must check the result.
		if(!(ctx instanceof Activity) || !((Activity)ctx).isFinishing()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
			builder.setView(view);
			if(title != null && title.trim().length() > 0) {
				builder.setTitle(title);
			}
			if (positiveBtnLabel != null && positiveBtnLabel.trim().length() > 0) {
				builder.setPositiveButton(positiveBtnLabel, new DefaultPositiveListener());
			}
			if (neutralBtnLabel != null && neutralBtnLabel.trim().length() > 0) {
				builder.setNeutralButton(neutralBtnLabel, new DefaultNeutralListener());
			}
			if (negativeBtnLabel != null && negativeBtnLabel.trim().length() > 0) {
				builder.setNegativeButton(negativeBtnLabel, new DefaultNegativeListener());
			}
			dialog = builder.create();
		}
		return dialog;
	}
	
	/**
	 * 
	 * @param ctx
	 *            打开对话框的上下文信息
	 * @param title
	 *            对话框标题
	 * @param message
	 *            对话框信息内容
	 * @param positiveBtnLabel
	 *            对话框正面的按钮标签名称
	 * @param neutralBtnLabel
	 *            对话框中间部分的按钮标签名称
	 * @param negativeBtnLabel
	 *            对话框反面的按钮标签名称
	 * @param callback
	 *            按钮回调
	 * @return 对话框句柄
	 */
	public static AlertDialog showMessageDialog(Context ctx, String title, String message, String positiveBtnLabel, String neutralBtnLabel, String negativeBtnLabel, final DialogCallback callback) {
		AlertDialog dialog = null;
		if(!(ctx instanceof Activity) || !((Activity)ctx).isFinishing()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
			builder.setMessage(message);
			// The callback may be null; the click listeners check it and then just let the dialog
			// close.
			dialog = setupDialog(builder, title, positiveBtnLabel, neutralBtnLabel, negativeBtnLabel, callback);
		}
		return dialog;
	}

	/**
	 * 创建一个进度条对话框
	 * @param ctx 消息框的父上下文
	 * @param title 消息框标题
	 * @param msg 消息对话框显示信息
	 */
	public static ProgressDialog showProgressDialog(Context ctx, String title, String msg) {
		ProgressDialog progressDialog = null;
		if(!(ctx instanceof Activity) || !((Activity)ctx).isFinishing()) {
			// The Activity check is repeated inside the four-argument overload, so this wrapper
			// only adds isShow = true.
			progressDialog = showProgressDialog(ctx, title, msg, true);
		}
		return progressDialog;
	}

	/**
	 * With isShow false, the dialog is set up and returned unshown, so the caller can call show()
	 * later.
	 */
	public static ProgressDialog showProgressDialog(Context ctx, String title, String msg, boolean isShow) {
		ProgressDialog progressDialog = null;
		if(!(ctx instanceof Activity) || !((Activity)ctx).isFinishing()) {
			progressDialog = new ProgressDialog(ctx);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setTitle(title);
			progressDialog.setMessage(msg);
			progressDialog.setIndeterminate(false);
			// Cancelable, so the back key can close the spinner while the caller's work keeps
			// running.
			progressDialog.setCancelable(true);
			if(isShow) {
				progressDialog.show();
			}
		}
		return progressDialog;
	}

	/**
	 * 显示Toast信息
	 * @param ctx
	 * @param textId
	 */
	public static Toast showToast(Context ctx, int textId) {
		// textId must be a string resource id; Toast.makeText resolves it through ctx.
		Toast toast = Toast.makeText(ctx, textId, Toast.LENGTH_LONG);
		toast.show();
		return toast;
	}
	
	public static Toast showToast(Context ctx, CharSequence text) {
		Toast toast = Toast.makeText(ctx, text, Toast.LENGTH_LONG);
		toast.show();
		return toast;
	}
	
	/**
	 * Item clicks go to the listener passed in, while button clicks go to callback; nothing is
	 * returned, so the dialog cannot be dismissed by the caller.
	 */
	public static void showAdapterDialog(Context context, String title, ListAdapter adapter, String positiveBtnLabel, String neutralBtnLabel, String negativeBtnLabel, DialogInterface.OnClickListener listener, final DialogCallback callback) {
		if(!(context instanceof Activity) || !((Activity)context).isFinishing()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setAdapter(adapter, listener);
			setupDialog(builder, title, positiveBtnLabel, neutralBtnLabel, negativeBtnLabel, callback);
		}
	}
	
	public static void showListDialog(Context context, String title, String[] items, String neutralBtnLabel, DialogCallback callback) {		
		// A null or empty items array shows nothing, just like a finishing Activity does.
		if((!(context instanceof Activity) || !((Activity)context).isFinishing()) && items != null && items.length != 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			// On an item click, the callback gets the item's position as which, and -8; on the
			// neutral button it gets BUTTON_NEUTRAL (-3) as which, and -6.
			builder.setItems(items, new ListItemClickListener(callback));
			setupDialog(builder, title, null, neutralBtnLabel, null, callback);
		}
	}
}
