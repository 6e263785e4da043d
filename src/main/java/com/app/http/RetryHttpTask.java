/*
 * An HttpTask built with the fixed label "HttpTaskAgain" and the given Context.
 */
package com.app.http;

import android.content.Context;

final public class RetryHttpTask extends HttpTask {
  public RetryHttpTask(Context context) {
    super("HttpTaskAgain", context);
  }

}
