/*
 * Static helpers that show modal message dialogs and positioned Toasts on Android, and that catch
 * any exception by printing it to standard output. Both dialog methods build their dialog through
 * createMessageDialog and differ only in how cancelling works. The Toast overloads all lead into
 * the four-argument ToastMessage, except the int-delay variant, which keeps its Toast in the
 * shared static field so that ExecToast can show it again later.
 */
package com.ixvodor.wewinprinter2015_api;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

class ixvodorPrinterMessageBox {
	
	/**
	 * Toast显示位置
	 */
	public enum positionType {
		center,
		center_horizontal,
		center_vertical,
		left,
		right,
		bottom,
		fill,
		fill_horizontal,
		fill_vertical
	}
	
	/**
	 * 显示的时间
	 */
	public enum timeType {
		longTime,shortTime
	}
	
	/**
	 * Last Toast made by the int-delay ToastMessage. ExecToast's timer reads this field when it
	 * fires, not when it is scheduled, so a second call within the delay makes both pending timers
	 * re-show the newest Toast.
	 */
	private static Toast toast;
	
	/**
	 * 显示提示框
	 * @param msg [提示框显示信息]
	 * @param context [上下文]
	 */
	public static void showAlertBox(Context context, String title, String msg, final Runnable sureRunnable, final Runnable canceRunnable, boolean attachOutside){
		try {
			// No cancel runnable and no cancel button are passed here, so canceRunnable can only
			// run through the back key or an outside touch, and only when attachOutside is true.
			Dialog dialog = createMessageDialog(context,title,msg,sureRunnable,null,false);
			dialog.setCancelable(attachOutside);
			dialog.setCanceledOnTouchOutside(attachOutside);
			// The listener is attached only when cancelling is allowed; with attachOutside false,
			// canceRunnable is never run.
			if (attachOutside) {
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface arg0) {
						canceRunnable.run();
						arg0.dismiss();
					}
				});
			}
			dialog.show();
		} catch (Exception e) {
			System.out.println("弹出提示框异常，原因："+e.getMessage());
		}
	}
	
	/**
	 * 显示确认提示框
	 * @param msg [提示框显示信息]
	 * @param context [上下文]
	 */
	public static void showConfirmBox(Context context, String title, String msg, final Runnable sureRunnable, final Runnable canceRunnable){
		try {
			// Unlike showAlertBox, this passes canceRunnable and show=true so the helper shows a
			// cancel button, while the back key and outside touches are blocked below.
			Dialog dialog = createMessageDialog(context,title,msg,sureRunnable,canceRunnable,true);
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		} catch (Exception e) {
			System.out.println("弹出确认框异常，原因："+e.getMessage());
		}
	}
	
	/**
	 * Builds an ixvodorPrinterDialogHelper and returns it as the Dialog. A null or empty title or
	 * message skips its setter, and so does a null sureRunnable, but canceRunnable is always set,
	 * even when null. The show flag decides whether the cancel button appears.
	 */
	private static Dialog createMessageDialog(Context context, String title, String msg, Runnable sureRunnable, Runnable canceRunnable, boolean show){
		ixvodorPrinterDialogHelper bd=new ixvodorPrinterDialogHelper(context);
		if (title!=null && title.length()>0) {
			bd.setTitleString(title);
		}
		if(msg!=null && msg.length()>0){
			bd.setContentString(msg);
		}
		if (sureRunnable!=null) {
			bd.setConfirmRunnable(sureRunnable);
		}
		bd.setShowCancelButton(show);
		bd.setCancelRunnable(canceRunnable);
		return bd;
	}

	/**
	 * 弹出Toast框
	 * @param msg [信息内容]
	 * @param context [上下文]
	 * @param position [位置]
	 * @param time [显示时长]
	 */
	public static void ToastMessage(CharSequence msg,Context context,timeType time,positionType position) {
		try {
			int gravity;
			// center has no case of its own and falls to the default, giving Gravity.CENTER.
			switch (position) {
			case center_horizontal:
				gravity=Gravity.CENTER_HORIZONTAL;
				break;
			case center_vertical:
				gravity=Gravity.CENTER_VERTICAL;
				break;
			case left:
				gravity=Gravity.LEFT;
				break;
			case right:
				gravity=Gravity.RIGHT;
				break;
			case bottom:
				gravity=Gravity.BOTTOM;
				break;
			case fill:
				gravity=Gravity.FILL;
				break;
			case fill_horizontal:
				gravity=Gravity.FILL_HORIZONTAL;
				break;
			case fill_vertical:
				gravity=Gravity.FILL_VERTICAL;
				break;
			default:
				gravity=Gravity.CENTER;
				break;
			}
			
			int showTime=Toast.LENGTH_LONG;
			// Only shortTime gives LENGTH_SHORT; longTime goes to the default.
			switch (time) {
			case shortTime:
				showTime=Toast.LENGTH_SHORT;
				break;
			default:
				showTime=Toast.LENGTH_LONG;
				break;
			}
			
			// This local Toast shadows the static field, so these calls never change what
			// ExecToast re-shows.
			Toast toast = Toast.makeText(context, msg, showTime);
			toast.setGravity(gravity, 0, 0);
			toast.show();
		} catch (Exception e) {
			System.out.println("弹出Toast框异常，原因："+e.getMessage());
		}
	}
	
	/**
	 * 弹出Toast框
	 * @param msg [信息内容]
	 * @param context [上下文]
	 * @param time [显示时长]
	 */
	public static void ToastMessage(CharSequence msg,Context context,timeType time){
		ToastMessage(msg, context, time, positionType.center);
	}
	
	/**
	 * 弹出Toast框
	 * @param msg [信息内容]
	 * @param context [上下文]
	 * @param position [位置]
	 */
	public static void ToastMessage(CharSequence msg,Context context,positionType position){
		ToastMessage(msg, context, timeType.longTime, position);
	}
	
	/**
	 * 弹出Toast框
	 * @param msg [信息内容]
	 * @param context [上下文]
	 */
	public static void ToastMessage(CharSequence msg,Context context){
		ToastMessage(msg, context, timeType.longTime, positionType.center);
	}
	
	/**
	 * 弹出自定义的Toast框[时间自定义]
	 * @param msg [信息内容]
	 * @param context [上下文]
	 * @param position [位置]
	 * @param time [再次显示前的延迟毫秒数]
	 */
	public static void ToastMessage(CharSequence msg,Context context,int time,positionType position) {
		try {
			int gravity;
			switch (position) {
			case center_horizontal:
				gravity=Gravity.CENTER_HORIZONTAL;
				break;
			case center_vertical:
				gravity=Gravity.CENTER_VERTICAL;
				break;
			case left:
				gravity=Gravity.LEFT;
				break;
			case right:
				gravity=Gravity.RIGHT;
				break;
			case bottom:
				gravity=Gravity.BOTTOM;
				break;
			case fill:
				gravity=Gravity.FILL;
				break;
			case fill_horizontal:
				gravity=Gravity.FILL_HORIZONTAL;
				break;
			case fill_vertical:
				gravity=Gravity.FILL_VERTICAL;
				break;
			default:
				gravity=Gravity.CENTER;
				break;
			}
			
			// Always LENGTH_LONG. With time 2000 the Toast shows now, and ExecToast shows it again
			// about 2000 ms later. A negative time makes Timer.schedule throw after the first
			// show, and the catch below reports it.
			toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
			toast.setGravity(gravity, 0, 0);
			toast.show();
			ExecToast(time);
		} catch (Exception e) {
			System.out.println("弹出自定义Toast框异常，原因："+e.getMessage());
		}
	}
	private static void ExecToast(int time) {
		// Every call creates a new Timer with its own thread, cancelled once its task runs.
		final Timer timer = new Timer();
		
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				timer.cancel();
				// Shows whichever Toast the static field holds at the moment the timer fires.
				toast.show();
			}
		}, time);
	}
	
}
