/*
 * Gson type token that keeps the ArrayList of BizActionMessage type despite erasure.
 */
package com.android.xks.util;

import com.android.xks.client.xmpp.bizaction.BizActionMessage;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

final class ItemArrayListTypeToken extends TypeToken<ArrayList<BizActionMessage>> {}
