package com.ixvodor.wewinprinter2015_api;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

/**
 * Indeterminate progress dialog around work run on a worker thread. The dialog is dismissed
 * through the given Handler when the work returns, which fires the dismiss listener. Worker code
 * sets showMessage to change the dialog's text while it runs.
 */
class ixvodorPrinterAsyncProgress {
	//进度框当前显示的消息
	public static volatile String showMessage = "";

	//刷新进度框消息的间隔（毫秒）
	private static final int REFRESH_MILLIS = 200;

	public static void indeterminate(Context context, Handler handler, String message, Runnable runnable,
			DialogInterface.OnDismissListener dismissListener, boolean cancelable){
		indeterminate(context, handler, message, runnable, dismissListener, null, cancelable);
	}

	public static void indeterminate(Context context, final Handler handler, String message, final Runnable runnable,
			DialogInterface.OnDismissListener dismissListener, DialogInterface.OnCancelListener cancelListener, boolean cancelable){
		showMessage = message;
		final ProgressDialog dialog = new ProgressDialog(context);
		dialog.setIndeterminate(true);
		dialog.setMessage(message);
		dialog.setCancelable(cancelable);
		dialog.setOnDismissListener(dismissListener);
		dialog.setOnCancelListener(cancelListener);
		dialog.show();
		//工作线程运行期间刷新消息
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(dialog.isShowing()){
					dialog.setMessage(showMessage);
					handler.postDelayed(this, REFRESH_MILLIS);
				}
			}
		}, REFRESH_MILLIS);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					runnable.run();
				} finally {
					handler.post(new Runnable() {
						@Override
						public void run() {
							if(dialog.isShowing())
								dialog.dismiss();
						}
					});
				}
			}
		}).start();
	}
}
