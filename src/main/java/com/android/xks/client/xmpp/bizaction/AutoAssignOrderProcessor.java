/*
 * Reacts to an auto-assign push by starting NewGradOrderService, passing the order ID from the
 * JSON body when one is present.
 */
package com.android.xks.client.xmpp.bizaction;

import android.content.Context;
import android.content.Intent;

import com.android.xks.service.NewGradOrderService;
import com.android.xks.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理自动指派订单的处理器
 *
 */
public final class AutoAssignOrderProcessor implements BizActionProcessor
{

	@Override
	public final void process(Context context, BizActionMessage bizActionMessage)
	{
		String orderId = "";
		try
		{
			String jsonString = StringUtils.extractJsonBody(bizActionMessage.getContent());
			
			JSONObject json = new JSONObject(jsonString);
			orderId = json.optString("orderId");
			
		} catch (JSONException e)
		{
			// A parse failure leaves orderId empty, and optString also yields an empty string for
			// a missing key. In either case the service still starts, only without the order ID
			// extra.
			e.printStackTrace();
		}
		Intent intent = new Intent(context, NewGradOrderService.class);
		if(!StringUtils.isEmptyValue(orderId))
		{
			intent.putExtra("BUNDLE_ORDER_ID", orderId);
		}
		//自动指派订单通知
		context.startService(intent);
	}

}
