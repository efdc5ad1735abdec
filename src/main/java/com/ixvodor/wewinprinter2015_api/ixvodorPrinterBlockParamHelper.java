/*
 * Data holder with plain getters and setters, with a few exceptions: getBitmap hands out a fresh
 * copy, setPaintFontPath maps null to an empty string, and four getters read text size, alignment,
 * bold and italic from the stored Paint.
 */
package com.ixvodor.wewinprinter2015_api;

import android.graphics.Bitmap;
import android.graphics.Paint;

import java.io.Serializable;

/**
 * One block of a label: an image, or lines of text drawn with a Paint, with its place, size and
 * rotation. Serializable like the label; the Bitmap and the Paint are left out of it.
 */
public class ixvodorPrinterBlockParamHelper implements Serializable{

	private static final long serialVersionUID = 1L;

	//块类型：文本、图片
	public enum ViewTypeEnum {
		text,
		imgae
	}

	private ViewTypeEnum viewType = null;
	private float left = 0f;
	private float top = 0f;
	private float width = 0f;
	private float height = 0f;
	private float rotation = 0f;
	//图片按宽高缩放倍数
	private float widthScale = 1f;
	private float heightScale = 1f;
	/**
	 * Bitmap and Paint are not Serializable, so both are transient and come back null after
	 * deserialization.
	 */
	private transient Bitmap bitmap = null;
	private transient Paint paint = null;
	private String[] blockTextParamList = null;
	private String paintFontPath = "";

	public ViewTypeEnum getViewType(){
		return viewType;
	}

	public void setViewType(ViewTypeEnum viewType){
		this.viewType = viewType;
	}

	public float getLeft(){
		return left;
	}

	public void setLeft(float left){
		this.left = left;
	}

	public float getTop(){
		return top;
	}

	public void setTop(float top){
		this.top = top;
	}

	public float getWidth(){
		return width;
	}

	public void setWidth(float width){
		this.width = width;
	}

	public float getHeight(){
		return height;
	}

	public void setHeight(float height){
		this.height = height;
	}

	public float getRotation(){
		return rotation;
	}

	public void setRotation(float rotation){
		this.rotation = rotation;
	}

	public float getWidthScale(){
		return widthScale;
	}

	public float getHeightScale(){
		return heightScale;
	}

	/**
	 * Returns a copy: callers recycle what they get and may read the block again.
	 */
	public Bitmap getBitmap(){
		if(bitmap == null)
			return null;
		// Each call allocates a new immutable ARGB_8888 bitmap; copy may return null if the
		// conversion or allocation fails.
		return bitmap.copy(Bitmap.Config.ARGB_8888, false);
	}

	public void setBitmap(Bitmap bitmap){
		this.bitmap = bitmap;
	}

	public Paint getPaint(){
		return paint;
	}

	public void setPaint(Paint paint){
		this.paint = paint;
	}

	//文本行，null时跳过该块
	public String[] getBlockTextParamList(){
		return blockTextParamList;
	}

	public void setBlockTextParamList(String[] blockTextParamList){
		this.blockTextParamList = blockTextParamList;
	}

	//字体文件路径，未设置时为空串
	public String getPaintFontPath(){
		return paintFontPath;
	}

	public void setPaintFontPath(String paintFontPath){
		// Null becomes an empty string, so getPaintFontPath never returns null.
		this.paintFontPath = paintFontPath == null ? "" : paintFontPath;
	}

	/**
	 * This getter and the three below need a Paint set first; with paint null they throw a
	 * NullPointerException.
	 */
	public float getPaintTextSize(){
		return paint.getTextSize();
	}

	public Paint.Align getPaintTextAlign(){
		return paint.getTextAlign();
	}

	public boolean getPaintTextBold(){
		// True for fake bold set on the Paint or for a bold typeface, e.g. Typeface.DEFAULT_BOLD.
		return paint.isFakeBoldText() || (paint.getTypeface() != null && paint.getTypeface().isBold());
	}

	public boolean getPaintTextItalic(){
		// Any nonzero skew counts as italic, e.g. setTextSkewX(-0.25f) gives true, as does an
		// italic typeface.
		return paint.getTextSkewX() != 0 || (paint.getTypeface() != null && paint.getTypeface().isItalic());
	}
}
