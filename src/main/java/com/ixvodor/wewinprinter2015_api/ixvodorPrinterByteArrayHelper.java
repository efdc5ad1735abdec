package com.ixvodor.wewinprinter2015_api;

/**
 * One piece of printer data: its box on the label (left, top, width, height in dots) and its bytes.
 */
class ixvodorPrinterByteArrayHelper {
	private int width = 0;
	private int height = 0;
	private int left = 0;
	private int top = 0;
	private byte[] byteArray = null;

	public int getWidth(){
		return width;
	}

	public void setWidth(int width){
		this.width = width;
	}

	public int getHeight(){
		return height;
	}

	public void setHeight(int height){
		this.height = height;
	}

	public int getLeft(){
		return left;
	}

	public void setLeft(int left){
		this.left = left;
	}

	public int getTop(){
		return top;
	}

	public void setTop(int top){
		this.top = top;
	}

	public byte[] getByteArray(){
		return byteArray;
	}

	public void setByteArray(byte[] byteArray){
		this.byteArray = byteArray;
	}
}
