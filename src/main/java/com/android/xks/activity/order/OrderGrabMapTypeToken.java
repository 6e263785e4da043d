/*
 * Gson type token that captures HashMap<String, List<String>> as a runtime Type for
 * deserialization; the token itself does not use the stored activity.
 */
package com.android.xks.activity.order;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;

final class OrderGrabMapTypeToken extends TypeToken<HashMap<String, List<String>>> {
	final OrderGrabActivity activity;
	
	OrderGrabMapTypeToken(OrderGrabActivity activity) {this.activity=activity;}
}
