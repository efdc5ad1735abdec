/*
 * Serializable holder for one label's drawing data: a scale factor that only accepts positive
 * values, an RFID string, and an ordered list of block parameters that setBlockParam appends to.
 */
package com.ixvodor.wewinprinter2015_api;

import java.io.Serializable;
import java.util.ArrayList;

public class ixvodorPrinterLabelParamHelper implements Serializable{

	private static final long serialVersionUID = 1L;
	//界面图纸数据
	private float scaleMultiple = 1f;//缩放倍数
	private String rfidString = "";//标签的RFID号
	private ArrayList<ixvodorPrinterBlockParamHelper> blockParamList = new ArrayList<ixvodorPrinterBlockParamHelper>();
	
	/**
	 * 设置缩放倍数,小于等于0时忽略
	 * @param scaleMultiple 缩放倍数
	 */
	public void setScaleMultiple(float scaleMultiple){
		// A zero or negative scale is ignored, and the previous value is kept, which starts at 1.
		if(scaleMultiple <= 0)
			return;
		this.scaleMultiple = scaleMultiple;
	}
	
	public float getScaleMultiple(){
		return scaleMultiple;
	}
	
	/**
	 * 添加一个块参数
	 * @param blockParam 块参数
	 */
	public void setBlockParam(ixvodorPrinterBlockParamHelper blockParam){
		blockParamList.add(blockParam);
	}
	
	public ArrayList<ixvodorPrinterBlockParamHelper> getBlockParamList(){
		// This returns the live list rather than a copy, so changes the caller makes alter this
		// object.
		return blockParamList;
	}
	
	public String getRfidString(){
		return rfidString;
	}
	
	public void setRfidString(String rfidString){
		this.rfidString = rfidString;
	}
}
