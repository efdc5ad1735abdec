/*
 * Builds an alert-style dialog entirely in code: a rounded card with a title bar, a message area
 * and one or two buttons. Callers set the title, message, button callbacks and cancel-button flag
 * through the setters, and onCreate reads them once when it builds the views, so text and
 * visibility must be set before the dialog is first shown. Blank title or message text is replaced
 * by a default chosen by language. Each button runs its callback, if one is set, and then
 * dismisses the dialog.
 */
package com.ixvodor.wewinprinter2015_api;

import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import java.io.InputStream;

class ixvodorPrinterDialogHelper extends Dialog {

	Context context;
	
	private String titleString = "";
	private String contentString = "";
	private Runnable confirmRunnable = null;	//在Dialog中确定按钮点击事件的Runnable
	private Runnable cancelRunnable = null;		//在Dialog中取消按钮点击事件的Runnable
	private boolean showCancelButton = false;
	private boolean isChinese = false;
	
	private static final int baseColor = Color.parseColor("#A4E2F1");
	private static final int borderColor = Color.parseColor("#DFEDF0");
	private static final int textColor = Color.parseColor("#FF808080");
	
	private static final int WC = LinearLayout.LayoutParams.WRAP_CONTENT;
	private static final int MP = LinearLayout.LayoutParams.MATCH_PARENT;
	
	
	public ixvodorPrinterDialogHelper(Context context) {
		super(context);
		this.context = context;
		// The language is fixed when the dialog is constructed, so it decides the default texts
		// and the button labels for the whole life of this instance.
		isChinese = new ixvodorPrinterLanguageHelper().isChineseLanguage();
	}
	
	//获取标题
	public String getTitleString(){
		// A title that is empty or only whitespace is replaced by the default and stored, so later
		// calls return the default. Precondition: the title must not be null, because trim is
		// called on it.
		if(titleString.trim().length() == 0)
			titleString = isChinese ? "提示" : "Info";
		return titleString;
	}
	
	//设置标题
	public void setTitleString(String title){
		titleString = title;
	}
	
	//获取内容
	public String getContentString(){
		// This works the same way as the title: blank content is replaced by the default question
		// and kept.
		if(contentString.trim().length() == 0)
			contentString = isChinese ? "您确定继续吗？" : "Are you sure you continue?";
		return contentString;
	}
	
	//设置内容
	public void setContentString(String content){
		contentString = content;
	};
	
	//获取确定按钮点击事件的线程
	public Runnable getConfirmRunnable(){
		return confirmRunnable;
	}
	
	//设置确定按钮点击事件的线程
	public void setConfirmRunnable(Runnable runnable){
		confirmRunnable = runnable;
	}
	
	//获取取消按钮点击事件的线程
	public Runnable getCancelRunnable(){
		return cancelRunnable;
	}
	
	//设置取消按钮点击事件的线程
	public void setCancelRunnable(Runnable runnable){
		cancelRunnable = runnable;
	}
	
	//获取是否显示取消按钮
	public boolean isShowCancelButton(){
		return showCancelButton;
	}
	
	//设置是否显示取消按钮
	public void setShowCancelButton(boolean state){
		showCancelButton = state;
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		WindowManager.LayoutParams windowParams = getWindow().getAttributes();
		// Dims the activity behind the dialog by half, while the dialog itself stays fully opaque.
		windowParams.dimAmount = 0.5F;
		windowParams.alpha = 1.0F;
		getWindow().setAttributes(windowParams);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		// Android only accepts a window feature request before content is set, so this call must
		// stay ahead of initView, which calls setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);
		
		initView();
	}
	
	
	
	private void initView(){
		GradientDrawable gDrawable = new GradientDrawable();
		// Holds eight values, one x/y radius pair per corner, in the order top-left, top-right,
		// bottom-right, bottom-left. The value 16 on every corner rounds the whole card.
		float[] gRadii = new float[] { 16, 16, 16, 16, 16, 16, 16, 16 };
		gDrawable.setShape(GradientDrawable.RECTANGLE);
		gDrawable.setCornerRadii(gRadii);
		gDrawable.setColor(Color.WHITE);
		gDrawable.setStroke(2, borderColor);
		
		LinearLayout rootLayout = new  LinearLayout(context);
		LinearLayout.LayoutParams rootParams = new LayoutParams(WC, WC);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setLayoutParams(rootParams);
		rootLayout.setMinimumWidth(300);
		rootLayout.setMinimumHeight(350);
		rootLayout.setAlpha(1.0F);
		rootLayout.setBackgroundDrawable(gDrawable);
		
		
		GradientDrawable tDrawable = new GradientDrawable();
		// Only the top-left and top-right pairs are rounded, so the coloured title band follows
		// the card's rounded top and meets the content area with a square edge.
		float[] tRadii = new float[] { 16, 16, 16, 16, 0, 0, 0, 0 };
		tDrawable.setShape(GradientDrawable.RECTANGLE);
		tDrawable.setCornerRadii(tRadii);
		tDrawable.setColor(baseColor);
		tDrawable.setStroke(2, borderColor);
		
		LinearLayout titleLayout = new  LinearLayout(context);
		LinearLayout.LayoutParams titleParams = new LayoutParams(MP, WC);
		titleParams.weight = 1;
		
		titleLayout.setLayoutParams(titleParams);
		titleLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		titleLayout.setOrientation(LinearLayout.HORIZONTAL);
		titleLayout.setBackgroundDrawable(tDrawable);
		
		ImageView icoImageView = new ImageView(context);
		LinearLayout.LayoutParams icoParams = new LayoutParams(WC, WC);
		icoParams.gravity = Gravity.CENTER;

		icoImageView.setLayoutParams(icoParams);
		icoImageView.setPadding(10, 5, 10, 5);
		// The warning icon is read as a class-loader resource rather than an Android resource. The
		// stream is closed once it has been decoded, and any error from closing is ignored.
		InputStream icoInputStream = this.getClass().getClassLoader().getResourceAsStream("com.ixvodor.wewinprinter2015_resource/dialog_alert_warning.png");
		icoImageView.setImageBitmap(BitmapFactory.decodeStream(icoInputStream));
		try {
			if (icoInputStream != null) icoInputStream.close();
		} catch (Exception e) {
		}
		
		titleLayout.addView(icoImageView);
		
		TextView titleTextView = new TextView(context);
		LinearLayout.LayoutParams titleTextParams = new LayoutParams(MP, WC);
		titleTextParams.gravity =Gravity.CENTER;

		titleTextView.setLayoutParams(titleTextParams);
		titleTextView.setGravity(Gravity.CENTER);
		titleTextView.setPadding(0, 10, 45, 10);
		titleTextView.setSingleLine(true);
		titleTextView.setText(getTitleString());
		titleTextView.setTextColor(Color.WHITE);
		titleTextView.setTextSize(17);
		titleTextView.setBackgroundColor(Color.TRANSPARENT);
		
		titleLayout.addView(titleTextView);
		
		LinearLayout contentLayout = new  LinearLayout(context);
		LinearLayout.LayoutParams contentParams = new LayoutParams(MP, WC);
		contentParams.setMargins(2, 10, 3, 0);
		// With the root's minimum height of 350, any height left over is shared 1:3:1 between the
		// title, content and button rows, which gives the message area the most room.
		contentParams.weight = 3;

		contentLayout.setLayoutParams(contentParams);
		contentLayout.setOrientation(LinearLayout.HORIZONTAL);
		contentLayout.setBackgroundColor(Color.TRANSPARENT);
		
		TextView contentTextView = new TextView(context);
		LinearLayout.LayoutParams contentTextParams = new LayoutParams(MP, WC);
		contentTextParams.gravity =Gravity.CENTER;

		contentTextView.setLayoutParams(contentTextParams);
		contentTextView.setPadding(20, 10, 20, 10);
		contentTextView.setMinHeight(50);
		contentTextView.setGravity(Gravity.CENTER_HORIZONTAL);
		contentTextView.setText(getContentString());
		contentTextView.setTextColor(textColor);
		contentLayout.addView(contentTextView);
		
		LinearLayout buttonLayout = new  LinearLayout(context);
		LinearLayout.LayoutParams buttonParams = new LayoutParams(MP, WC);
		buttonParams.weight = 1;

		buttonLayout.setLayoutParams(buttonParams);
		buttonLayout.setGravity(Gravity.CENTER);
		buttonLayout.setBackgroundColor(Color.TRANSPARENT);
		buttonLayout.setPadding(0, 15, 0, 0);
		
		GradientDrawable bDrawable = new GradientDrawable();
		float[] bRadii = new float[] { 16, 16, 16, 16, 16, 16, 16, 16 };
		bDrawable.setShape(GradientDrawable.RECTANGLE);
		bDrawable.setCornerRadii(bRadii);
		bDrawable.setColor(baseColor);
		bDrawable.setStroke(2, borderColor);
		
		Button okButton = new Button(context);
		LinearLayout.LayoutParams okButtonParams = new LayoutParams(WC, WC);
		okButtonParams.gravity =Gravity.CENTER;
		okButtonParams.setMargins(10, 0, 15, 8);

		okButton.setLayoutParams(okButtonParams);
		okButton.setBackgroundDrawable(bDrawable);
		okButton.setMaxLines(1);
		okButton.setMaxHeight(38);
		okButton.setText(isChinese ? "确定" : "OK");
		okButton.setTextSize(17);
		okButton.setTextColor(Color.WHITE);
		// The callback is fetched when the button is clicked, not when the view is built, so a
		// runnable set after show still takes effect. It runs on the UI thread before the dismiss.
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(getConfirmRunnable() != null)
					getConfirmRunnable().run();
				
				dismiss();
			}
		});
		
		buttonLayout.addView(okButton);
		
		Button cancelButton = new Button(context);
		LinearLayout.LayoutParams cancelButtonParams = new LayoutParams(WC, WC);
		cancelButtonParams.gravity = Gravity.CENTER;
		cancelButtonParams.setMargins(15, 0, 10, 8);

		cancelButton.setLayoutParams(cancelButtonParams);
		cancelButton.setBackgroundDrawable(bDrawable);
		cancelButton.setMaxLines(1);
		cancelButton.setMaxHeight(38);
		cancelButton.setText(isChinese ? "取消" : "Cancel");
		cancelButton.setTextSize(17);
		cancelButton.setTextColor(Color.WHITE);
		// This mirrors the OK button: the cancel runnable runs if one is set, and then the dialog
		// is dismissed.
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(getCancelRunnable() != null)
					getCancelRunnable().run();
				
				dismiss();
			}
		});
		
		// GONE removes the cancel button from the layout, so the OK button is centred alone. The
		// flag is read only here, at build time.
		if(!isShowCancelButton()){
			cancelButton.setVisibility(View.GONE);
		}else{
			cancelButton.setVisibility(View.VISIBLE);
		}
		
		buttonLayout.addView(cancelButton);
		
		rootLayout.addView(titleLayout);
		rootLayout.addView(contentLayout);
		rootLayout.addView(buttonLayout);
		
		setContentView(rootLayout);
	}
}
