/*
 * Gson type token that keeps the List of BizActionMessage type despite erasure.
 */
package com.android.xks.util;

import com.android.xks.client.xmpp.bizaction.BizActionMessage;
import com.google.gson.reflect.TypeToken;

import java.util.List;

final class ItemListTypeToken extends TypeToken<List<BizActionMessage>> {}
