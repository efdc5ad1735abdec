/*
 * Public entry point of the printer API. It inherits all connection, printing and label-setup
 * behaviour from ixvodorPrinterOperateHelper and adds only a record of which connection type was
 * last opened successfully. Both open methods call the parent first and update that record only on
 * success, while the other overrides pass straight through. The nested enums and callback
 * interfaces are the types that callers pass to or receive from these methods.
 */
package com.ixvodor.wewinprinter2015_api;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.List;

/**
 * 实际调用API类
 *
 */
public class ixvodorPrinterOperateAPI extends ixvodorPrinterOperateHelper{
	
	/**
	 * Starts as serialport, so getOperatePrinterType reports serialport until an open succeeds,
	 * even if nothing was ever connected.
	 */
	private ixvodorPrinterOperatePrinterType operatePrinterType= ixvodorPrinterOperatePrinterType.serialport;

	public ixvodorPrinterOperateAPI(Context context) {
		super(context);
	}
	
	/**
	 * Private, so the type changes only through a successful open below.
	 */
	private void setOperatePrinterType(ixvodorPrinterOperatePrinterType operatePrinterType){
		this.operatePrinterType=operatePrinterType;
	}
	
	public ixvodorPrinterOperatePrinterType getOperatePrinterType() {
		return operatePrinterType;
	}
	
	/**
	 * A failed open leaves the previous type in place: after a successful bluetooth open, a failed
	 * wifi attempt still reports bluetooth.
	 */
	@Override
	public boolean doOpenConnection(ixvodorPrinterOperatePrinterType type,
			Object param) {
		boolean isOpen=super.doOpenConnection(type, param);
		if (isOpen) {
			setOperatePrinterType(type);
		}
		return isOpen;
	}
	
	@Override
	public boolean doOpenConnectionByBluetooth(String address) {
		// Records bluetooth here because the address-only variant carries no type argument.
		boolean isOpen=super.doOpenConnectionByBluetooth(address);
		if (isOpen) {
			setOperatePrinterType(ixvodorPrinterOperatePrinterType.bluetooth);
		}
		return isOpen;
	}
	
	/**
	 * This and the plain overrides below only forward to ixvodorPrinterOperateHelper and add no
	 * behaviour.
	 */
	@Override
	public void doContinueOpenWifiDirectSocket() {
		super.doContinueOpenWifiDirectSocket();
	}
	
	@Override
	public void doCloseConnection() {
		// Closing does not reset operatePrinterType, so the getter keeps returning the type of the
		// last successful open.
		super.doCloseConnection();
	}
	
	@Override
	public void doStopConnection() {
		super.doStopConnection();
	}
	
	@Override
	public void doOpenBluetooth() {
		super.doOpenBluetooth();
	}
	
	@Override
	public void doCloseBluetooth() {
		super.doCloseBluetooth();
	}
	
	@Override
	public void doOpenWifi() {
		super.doOpenWifi();
	}
	
	@Override
	public void doCloseWifi() {
		super.doCloseWifi();
	}
	
	@Override
	public void doOperatePrinter(Context context) {
		super.doOperatePrinter(context);
	}
	
	@Override
	public void doOperatePrinterThread() {
		super.doOperatePrinterThread();
	}
	
	@Override
	public void doStopOperatePrinter(Context context) {
		super.doStopOperatePrinter(context);
	}
	
	@Override
	public void doPauseOperatePrinter() {
		super.doPauseOperatePrinter();
	}
	
	/**
	 * Operation selectors for doOperatePrinter(OperatePrinterType, int), which passes the selector
	 * and its int argument on to the parent unchanged.
	 */
	public static enum OperatePrinterType{
		
		/**
		 * 走纸
		 */
		operateIntoPaper,
		
		/**
		 * 退纸
		 */
		operateBackPaper,
		
		/**
		 * 设置浓度
		 */
		operateDarkness,
		
		/**
		 * 握手
		 */
		operateShakeHand,
		
		/**
		 * 检测标签
		 */
		operateCheck,
		
		/**
		 * 获取打印机型号名称
		 */
		operatePrinterName,
		
		/**
		 * 获取电量百分比
		 */
		operatePrinterCharge,
		
		/**
		 * 切纸时撕纸
		 */
		operateTearPaper,
		
		/**
		 * 手动切纸
		 */
		operateManualCuttingPaper,
		
		/**
		 * 自动切纸
		 */
		operateAutoCuttingPaper,
		
		/**
		 * 发送模板id
		 */
		operateSendModelId;
	}
	
	/**
	 * 获取打印机存储情况
	 */
	@Override
	public CheckPrinterStoreType doCheckPrinterStore() {
		return super.doCheckPrinterStore();
	}
	
	@Override
	public byte[] doOperatePrinter(OperatePrinterType aOperate,
			int Param) {
		// Returns whatever bytes the parent produces for the chosen operation; this class does not
		// inspect them.
		return super.doOperatePrinter(aOperate, Param);
	}
	
	/**
	 * 设置进度是否可以取消
	 */
	@Override
	public void setCanCancelProgress(boolean canCance) {
		super.setCanCancelProgress(canCance);
	}
	
	@Override
	public void setDismissRunnable(Runnable dismissRunnable) {
		super.setDismissRunnable(dismissRunnable);
	}
	
	@Override
	public void setCancalRunnable(Runnable cancalRunnable) {
		super.setCancalRunnable(cancalRunnable);
	}
	
	@Override
	public void setChinese(boolean isChinese) {
		super.setChinese(isChinese);
	}
	
	@Override
	public void setLabelParamList(List<ixvodorPrinterLabelParamHelper> alabelParamList) {
		super.setLabelParamList(alabelParamList);
	}
	
	@Override
	public void setLabelName(String labelName) {
		super.setLabelName(labelName);
	}
	
	@Override
	public void setLabelWidth(int aLabelWidth) {
		super.setLabelWidth(aLabelWidth);
	}
	
	@Override
	public void setLabelHeight(int aLabelHeight) {
		super.setLabelHeight(aLabelHeight);
	}
	
	@Override
	public void setPrintCounts(int aPrintCounts) {
		super.setPrintCounts(aPrintCounts);
	}
	
	@Override
	public void setPrintDirect(int aPrintDirect) {
		super.setPrintDirect(aPrintDirect);
	}
	
	@Override
	public void setDdfGap(int ddfGap) {
		super.setDdfGap(ddfGap);
	}
	
	@Override
	public void setDarkness(int darkness) {
		super.setDarkness(darkness);
	}
	
	@Override
	public void setLabelCutType(int LabelCutType) {
		super.setLabelCutType(LabelCutType);
	}
	
	@Override
	public void setBackgroundArray(Bitmap abgArray) {
		super.setBackgroundArray(abgArray);
	}
	
	@Override
	public void setPrintListCount(int printListCount) {
		super.setPrintListCount(printListCount);
	}
	
	@Override
	public String getPrinterName() {
		return super.getPrinterName();
	}
	
	/**
	 * Values returned by doCheckPrinterStore, one for each storage check.
	 */
	public static enum CheckPrinterStoreType{
		/**检测点阵存储区(清空后)*/
		check_StorePointArea_Empty,
		
		/**检测点阵存储区(热敏,已有数据重叠覆盖)*/
		check_StorePointArea_Full,
		
		/**检测200字库存储区*/
		check_Store200FontArea,
		
		/**检测300字库存储区*/
		check_Store300FontArea,
		
		/**检测300压缩点阵*/
		check_Store300Point;
	}
	
	@Override
	public boolean isConnected() {
		return super.isConnected();
	}
	
	@Override
	public boolean isConnecting() {
		return super.isConnecting();
	}
	
	@Override
	public boolean isSerialWorking() {
		return super.isSerialWorking();
	}
	
	@Override
	public boolean isPrinting() {
		return super.isPrinting();
	}
	
	@Override
	public int getCurrPrintNum() {
		return super.getCurrPrintNum();
	}
	
	@Override
	public boolean isRFIDPrinter() {
		return super.isRFIDPrinter();
	}
	
	@Override
	public void setISetLabelParamListThread(ISetLabelParamListThread setLabelParamListThread) {
		super.setISetLabelParamListThread(setLabelParamListThread);
	}
	
	/**
	 * Registered through setISetLabelParamListThread. Given the list passed to setLabelParamList,
	 * the implementation returns the Thread for that work.
	 */
	public static interface ISetLabelParamListThread{
		
		/**
		 * 重置setLabelParamList方法的执行线程
		 * @param paramList [当前传递给setLabelParamList的参数]
		 */
		Thread setLabelParamListThread(List<ixvodorPrinterLabelParamHelper> paramList);
		
	}
	
	@Override
	public void setISetPrintErrorInterface(ISetPrintErrorInterface printErrorInterface) {
		super.setISetPrintErrorInterface(printErrorInterface);
	}
	
	/**
	 * Registered through setISetPrintErrorInterface. It receives a printer error code as a plain
	 * int, and this class defines no meanings for the codes.
	 */
	public static interface ISetPrintErrorInterface {
		
		/**
		 * 打印异常返回
		 * @param errorCode [异常代码]
		 */
		void printErrorInterface(int errorCode);
	}
	
	/**
	 * 打印机连接方式
	 */
	public static enum ixvodorPrinterOperatePrinterType{
		/**
		 * Connection types accepted by doOpenConnection and stored in operatePrinterType;
		 * bluetooth is also set by doOpenConnectionByBluetooth.
		 */
		bluetooth,
		wifi,
		wifi_direct,
		serialport;
	}
	
}
