/*
 * Shows a non-cancelable progress dialog over an activity and dismisses it.
 */
package cn.uc.gamesdk.widget;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * 初始化进度框
 * 
 */
public class ProgressHelper {
	private ProgressDialog dialog;

	public void show(Activity activity) {
		dialog = new ProgressDialog(activity);
		dialog.setCancelable(false);
		dialog.show();
	}

	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
			// Clearing the field makes a second dismiss a no-op.
			dialog = null;
		}
	}
}
