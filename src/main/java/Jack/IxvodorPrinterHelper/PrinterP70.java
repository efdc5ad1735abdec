/*
 * Prints bitmaps as labels on a paired Bluetooth printer whose name contains p70, through an
 * ixvodorPrinterOperateAPI created on first use. LabelPrintP70 connects if needed under a
 * watchdog, sets the label size from the first bitmap, stores the bitmaps and RFID strings in
 * fields, and registers this object. The API then calls setLabelParamListThread, whose thread
 * builds one label per bitmap and attaches the matching RFID string on RFID printers. Return codes
 * are 1 for no paired device, 2 for a failed connection, and 3 once printing is handed off.
 */
package Jack.IxvodorPrinterHelper;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;

import com.ixvodor.wewinprinter2015_api.ixvodorPrinterBlockParamHelper;
import com.ixvodor.wewinprinter2015_api.ixvodorPrinterLabelParamHelper;
import com.ixvodor.wewinprinter2015_api.ixvodorPrinterOperateAPI;

import java.util.Date;
import java.util.List;
import java.util.Set;

public class PrinterP70 implements ixvodorPrinterOperateAPI.ISetLabelParamListThread
{
	ixvodorPrinterOperateAPI operateApi = null;
	/**
	 * Written by LabelPrintP70 and read by its watchdog thread, hence volatile.
	 */
	volatile Boolean iscon=false;
	List<Bitmap> map;
	/**
	 * Matched to map by index when labels are built.
	 */
	List<String> rfidstrList;
	//设置打印黑度
	public void heiduSet(int heidu, Context context)	{
		if (operateApi == null) {
			operateApi = new ixvodorPrinterOperateAPI(context);
		}
		// A local hiding the field, so no watchdog sees this result.
		Boolean iscon=false;
		if (!operateApi.isConnected()) {
			BluetoothDevice m_bluetoothDevice = GetDevice();
			if (m_bluetoothDevice != null) {
				iscon = operateApi.doOpenConnection(ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType.bluetooth, m_bluetoothDevice);
			}
		}
		if (operateApi.isConnected() || iscon) {
			operateApi.doOperatePrinter(ixvodorPrinterOperateAPI.OperatePrinterType.operateDarkness, heidu);
		}
		else {
			return;
		}
	}
	/**
	 * map must be non-empty; rfidstrList is read only on RFID printers and may be shorter than
	 * map.
	 */
	public int LabelPrintP70(List<Bitmap> map,List<String> rfidstrList, int count,int ddfgap, Context context,String labelname)	{
		if (operateApi == null) {//生成操作类对象
			operateApi = new ixvodorPrinterOperateAPI(context);
		}
		if (!operateApi.isConnected()) {
			final BluetoothDevice m_bluetoothDevice = GetDevice();//获取已配对的打印机
			if (m_bluetoothDevice == null)
				return 1;//未找到已配对的设备
			else
			{
				iscon = false;
				// Checks once a second and stops after more than five whole seconds (about six);
				// it then calls doStopConnection if iscon is still false.
				new Thread(new Runnable(){//超时线程：5秒后仍未连接上则停止连接
					@Override
					public void run()
					{
						long s=new Date().getTime();
						while(true)
						{	
							try {
								
								Thread.sleep(1000);
							} catch (Exception e) {
								
							}
							long time=(new Date().getTime()-s)/1000;
							if(time>5)break;
						}
						if(!iscon)
							operateApi.doStopConnection();
						
					}}).start();
				iscon = operateApi.doOpenConnection(ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType.bluetooth, m_bluetoothDevice);//连接蓝牙
			}
		}
		if (operateApi.isConnected() || iscon)	{//连接成功
			this.map=map;
			this.rfidstrList=rfidstrList;
			operateApi.setLabelName(labelname);
			operateApi.setDdfGap(ddfgap);
			operateApi.setPrintListCount(this.map.size());
			operateApi.setLabelWidth(this.map.get(0).getWidth());
			operateApi.setLabelHeight(this.map.get(0).getHeight());
			operateApi.setPrintCounts(count);

			//设置是否倒印 0表示不倒印，1表示倒印
			operateApi.setPrintDirect(0);

			operateApi.setISetLabelParamListThread(this);//传打印数据
			operateApi.doOperatePrinter(context);

			return 3;
		}
		else {
			return 2;
		}
	}
	public void Close()
	{
		try
		{
			if (operateApi != null) {
				operateApi.doCloseConnection();
			}
		}
		catch(Exception ex)
		{
			System.out.println(ex.getMessage());
		}
	}

	/**
	 * Returns the first paired device whose lower-cased name contains p70. With no match it
	 * returns the last paired device iterated, and null when the adapter is off or nothing is
	 * paired.
	 */
	private BluetoothDevice GetDevice()	{
		BluetoothDevice m_bluetoothDevice = null;//给一个BluetoothDevice 类型变量，赋一个初始值null
		BluetoothAdapter m_bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
//		获取默认蓝牙适配器
		if (m_bluetoothAdapter.isEnabled()) {
			Set<BluetoothDevice> pairedDevices = m_bluetoothAdapter.getBondedDevices();
			for (BluetoothDevice device : pairedDevices)
			{
				m_bluetoothDevice = device;
				String devicename = m_bluetoothDevice.getName();
				if (devicename == null)
					continue;
				devicename = devicename.toLowerCase();
				if (devicename.indexOf("p70") >= 0) {
					return device;
				}
			}
		}
		return m_bluetoothDevice;
	}

	@Override
	public Thread setLabelParamListThread(final List<ixvodorPrinterLabelParamHelper> m_labelParamList)	{
		return new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				int m_countNum=0;
				for(Bitmap bitmap:map)
				{
					ixvodorPrinterLabelParamHelper labelParam = new ixvodorPrinterLabelParamHelper();
					ixvodorPrinterBlockParamHelper blockParam = new ixvodorPrinterBlockParamHelper();
					blockParam.setLeft(0);
					blockParam.setTop(0);
					blockParam.setWidth(bitmap.getWidth());
					blockParam.setHeight(bitmap.getHeight());
					blockParam.setRotation(0);
					blockParam.setBitmap(bitmap);
					blockParam.setViewType(ixvodorPrinterBlockParamHelper.ViewTypeEnum.imgae);
					labelParam.setBlockParam(blockParam);
					// Label i takes rfidstrList[i] only when the list is long enough: 3 bitmaps
					// with 2 strings leave the third label without an RFID string.
					if(operateApi.isRFIDPrinter())//RFID打印机时写入对应的RFID数据
					{
						if(rfidstrList.size()>m_countNum)
							labelParam.setRfidString(rfidstrList.get(m_countNum));
					}					
					m_labelParamList.add(labelParam);
					m_countNum++;
				}			
			}
		});
	}

}
