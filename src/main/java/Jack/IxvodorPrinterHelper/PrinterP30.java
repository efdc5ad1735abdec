/*
 * Prints a list of bitmaps as labels through the ixvodorPrinterOperateAPI, which is created from
 * the first Context passed in and kept for later calls. Each print method connects if needed,
 * either to a paired Bluetooth device found by name or to the serial port. It then copies the
 * label size from the first bitmap, stores the list in map, and registers this object, so the API
 * can ask setLabelParamListThread to turn each bitmap into one label. Print methods return 1 when
 * no paired device is found, 2 when the connection fails, and 3 once printing is handed to the
 * API.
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

public class PrinterP30 implements ixvodorPrinterOperateAPI.ISetLabelParamListThread
{
	ixvodorPrinterOperateAPI operateApi = null;
	/**
	 * A field rather than a local, so the watchdog thread in LabelPrintP30 can see whether
	 * doOpenConnection succeeded. Volatile so that thread sees each new result.
	 */
	volatile Boolean iscon=false;
	/**
	 * Read by the thread that setLabelParamListThread returns, so it is assigned before
	 * setISetLabelParamListThread is called.
	 */
	List<Bitmap> map;
	/**
	 * Sets darkness only if a connection is open or can be opened; with no device or a failed
	 * connection it returns silently.
	 */
	public void heiduSet(int heidu, Context context)
	{
		if (operateApi == null)
		{
			operateApi = new ixvodorPrinterOperateAPI(context);

		}
		// A local that hides the field of the same name, so no watchdog thread sees this result.
		Boolean iscon = false;
		if (!operateApi.isConnected())
		{
			BluetoothDevice m_bluetoothDevice = GetDevice();
			if (m_bluetoothDevice != null)
			{
				iscon = operateApi.doOpenConnection(ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType.bluetooth, m_bluetoothDevice);
			}
		}
		if (operateApi.isConnected() || iscon)
		{
			operateApi.doOperatePrinter(ixvodorPrinterOperateAPI.OperatePrinterType.operateDarkness, heidu);
		}

	}

	/**
	 * The bitmap list must be non-empty, since its first element sets the label width and height.
	 */
	public int LabelPrintP30(List<Bitmap> map, int printCount, int ddfgap, Context context, String labelname)
	{
		if (operateApi == null)
		{
			operateApi = new ixvodorPrinterOperateAPI(context);

		}
		if (!operateApi.isConnected())
		{
			final BluetoothDevice m_bluetoothDevice = GetDevice();
			if (m_bluetoothDevice == null)
				return 1;
			else
			{
				iscon = false;
				// Watchdog: wakes every second until more than five whole seconds have passed
				// since it started, about six in practice. If iscon is still false at that point
				// it calls doStopConnection; it also runs when the connection fails quickly.
				new Thread(new Runnable(){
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
				// The result is stored in the volatile field that the watchdog reads.
				iscon = operateApi.doOpenConnection(ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType.bluetooth, m_bluetoothDevice);
			}


		}

		// isConnected covers a link that was already open, and iscon covers one just opened.
		if (operateApi.isConnected() || iscon)
		{

			this.map=map;
			operateApi.setLabelName(labelname);
			operateApi.setDdfGap(ddfgap);
			operateApi.setPrintListCount(this.map.size());
			operateApi.setLabelWidth(this.map.get(0).getWidth());
			operateApi.setLabelHeight(this.map.get(0).getHeight());
			operateApi.setPrintCounts(printCount);

			//设置是否倒印 0表示不倒印，1表示倒印
			operateApi.setPrintDirect(0);

			// Comes after map is assigned, because the callback's thread iterates map.
			operateApi.setISetLabelParamListThread(this);
			operateApi.doOperatePrinter(context);

			return 3;
		}
		else
		{
			return 2;
		}
	}

	/**
	 * Same flow as LabelPrintP30, but over the serial port: there is no device lookup, so it never
	 * returns 1, and there is no watchdog.
	 */
	public int LabelPrintP30Serialport(List<Bitmap> map, int printCount, int ddfgap, Context context, String labelname)
	{
		if (operateApi == null)
		{
			operateApi = new ixvodorPrinterOperateAPI(context);

		}
		Boolean iscon = false;
		if (!operateApi.isConnected())
		{

			iscon = operateApi.doOpenConnection(ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType.serialport, null);

		}

		if (operateApi.isConnected() || iscon)
		{

			this.map=map;
			operateApi.setLabelName(labelname);
			operateApi.setDdfGap(ddfgap);
			operateApi.setPrintListCount(this.map.size());
			operateApi.setLabelWidth(this.map.get(0).getWidth());
			operateApi.setLabelHeight(this.map.get(0).getHeight());
			operateApi.setPrintCounts(printCount);

			//设置是否倒印 0表示不倒印，1表示倒印
			operateApi.setPrintDirect(0);

			operateApi.setISetLabelParamListThread(this);
			operateApi.doOperatePrinter(context);

			return 3;
		}
		else
		{
			return 2;
		}
	}


	/**
	 * Same as LabelPrintP30 without the watchdog; it ends with doOperatePrinterThread instead of
	 * doOperatePrinter(context).
	 */
	public int LabelPrintP30Thread(List<Bitmap> map, int printCount, int ddfgap, Context context, String labelname)
	{
		if (operateApi == null)
		{
			operateApi = new ixvodorPrinterOperateAPI(context);

		}
		Boolean iscon = false;
		if (!operateApi.isConnected())
		{
			BluetoothDevice m_bluetoothDevice = GetDevice();
			if (m_bluetoothDevice == null)
				return 1;
			else {
				iscon = operateApi.doOpenConnection(ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType.bluetooth, m_bluetoothDevice);
			}
		}

		if (operateApi.isConnected() || iscon)
		{

			this.map=map;
			operateApi.setLabelName(labelname);
			operateApi.setDdfGap(ddfgap);
			operateApi.setPrintListCount(this.map.size());
			operateApi.setLabelWidth(this.map.get(0).getWidth());
			operateApi.setLabelHeight(this.map.get(0).getHeight());
			operateApi.setPrintCounts(printCount);

			//设置是否倒印 0表示不倒印，1表示倒印
			operateApi.setPrintDirect(0);

			operateApi.setISetLabelParamListThread(this);
			operateApi.doOperatePrinterThread();
			return 3;
		}
		else
		{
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
	 * Returns the first paired device, in set iteration order, whose lower-cased name contains
	 * p30, p50 or p1200. If none matches, it returns the last paired device iterated, even an
	 * unnamed one. It returns null when the adapter is off or nothing is paired. Example: paired
	 * "scanner" and "P50-A" gives "P50-A"; "scanner" alone gives "scanner".
	 */
	private BluetoothDevice GetDevice()
	{
		BluetoothDevice m_bluetoothDevice = null;
		BluetoothAdapter m_bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		if (m_bluetoothAdapter.isEnabled())
		{
			Set<BluetoothDevice> pairedDevices = m_bluetoothAdapter.getBondedDevices();
			for (BluetoothDevice device : pairedDevices)
			{
				m_bluetoothDevice = device;
				String devicename = m_bluetoothDevice.getName();
				if (devicename == null)
					continue;
				devicename = devicename.toLowerCase();
				if (devicename.indexOf("p30") >= 0 || devicename.indexOf("p50") >= 0 || devicename.indexOf("p1200") >= 0)
				{
					return device;
				}
			}

		}
		return m_bluetoothDevice;
	}

	/**
	 * Returns an unstarted thread that appends one label per bitmap in map to the list the API
	 * supplies. Each label holds a single image block at (0,0), sized to its bitmap, with no
	 * rotation.
	 */
	@Override
	public Thread setLabelParamListThread(final List<ixvodorPrinterLabelParamHelper> m_labelParamList)
	{
		return new Thread(new Runnable()
		{
			@Override
			public void run()
			{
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

					m_labelParamList.add(labelParam);
				}				
			}
		});
	}

}
