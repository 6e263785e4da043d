/*
 * Handles the result of a password change on the main thread. The progress dialog is dismissed
 * first for every message. Code 1 stores the new password and closes the screen, while 2, 3 and
 * any other code show a matching failure toast.
 */
package com.android.xks.activity.user;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;

import com.android.xks.R;
import com.android.xks.util.DialogUtils;

final class EditPasswordHandler extends Handler {
   final EditUserInfoActivity activity;

   EditPasswordHandler(EditUserInfoActivity activity) {
      super();
      this.activity = activity;
   }

   public final void handleMessage(Message msg) {
      if (this.activity.getProgressDialog() != null) {
         this.activity.getProgressDialog().dismiss();
      }

      SharedPreferences.Editor editor;
      switch(msg.what) {
      case 1:
         // prefs may not be set yet, so it is loaded here from the default SharedPreferences.
         if (this.activity.prefs == null) {
            this.activity.prefs = PreferenceManager.getDefaultSharedPreferences(this.activity);
         }

         // Code 1 needs the new password in msg.obj. It overwrites the saved password only when
         // saving is enabled, so the stored login matches the new one.
         String pwd = msg.obj.toString();
         if (this.activity.prefs.getBoolean("key_is_sava_pwd", false)) {
            editor = activity.prefs.edit();
            editor.putString("key_sava_upwd", pwd);
            editor.commit();
         }
         // the session keep-alive logs in again with this password
         activity.app.getUserInfo().setPassword(pwd);

         DialogUtils.showToast(this.activity, R.string.alert_success_to_set_pwd);
         activity.finish();
         break;
      case 2:
         DialogUtils.showToast(this.activity, R.string.alert_server_busy);
         break;
      case 3:
         DialogUtils.showToast(this.activity, R.string.alert_updata_pwd_fail);
         break;
      default:
         DialogUtils.showToast(this.activity, R.string.alert_failed_to_set_pwd);
      }

   }
}
