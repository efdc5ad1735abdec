/*
 * Opens and uses a single connection to a printer in one of four modes: a Bluetooth RFCOMM socket,
 * a TCP socket over a joined Wi‑Fi network, a TCP socket over a Wi‑Fi Direct group, or a bound
 * print service for the serial-port mode. openSocket records the mode in operateType and hands the
 * connect object to one of three inner helpers, or to doBindService. The helpers write the socket
 * and its two streams into the outer fields, which isConnected, SendData and ReceiveData then
 * read. The isConnecting and isStopConnection flags are shared between the outer class and the
 * helpers, and in socket modes a connect still in progress reads as not connected. Serial mode
 * skips the streams and passes each request through the IPrinterService binder, and closeSocket
 * tears down whatever the current mode opened.
 */
package com.ixvodor.wewinprinter2015_api;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WpsInfo;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.IBinder;
import android.os.RemoteException;

import com.ixvodor.wewinprinter2015_interface.IPrinterClient;
import com.ixvodor.wewinprinter2015_interface.IPrinterService;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Date;
import java.util.List;
import java.util.UUID;

class ixvodorPrinterConnectionHelper {
	// BluetoothSocket对象
	private BluetoothSocket bluetoothSocket = null;
	// Socket对象
	private Socket wifiSocket = null;

	/**
	 * Set only when this device is the Wi‑Fi Direct group owner and must accept the printer's
	 * connection; closeSocket closes it together with the client socket.
	 */
	private ServerSocket mServerSocket = null;


	/**
	 * 蓝牙操作模块对象
	 */
	private BluetoothConnect bluetoothConnect = null;
	/**
	 * WIFI操作模块对象
	 */
	private WifiConnect wifiConnect = null;
	/**
	 * WIFI直连操作模块对象
	 */
	private WifiDirectConnect wifiDirectConnect = null;

	// 输出流对象
	private OutputStream outStream = null;
	// 输入流对象
	private InputStream inStream = null;

	// 上下文
	private WeakReference<Context> context;

	// 操作类型
	private ixvodorPrinterOperateType operateType = ixvodorPrinterOperateType.serialport;
	// 打印机名称
	private String printerName = "";

	// 是否连接中
	private boolean isConnecting = false;
	// 是否停止
	private boolean isStopConnection = false;

	// 打印服务对象
	private IPrinterService iService = null;
	// 打印服务是否已连接
	private boolean isServiceConnected = false;
	// 打印服务是否连接中
	private boolean isServiceConnecting = false;

	// 打印服务连接
	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			// Both connecting flags stay raised while the binder is wrapped and the client is
			// registered, so SendSerialData waits instead of racing this setup. The finally block
			// lowers them whether register succeeds or throws.
			try {
				isConnecting = true;
				isServiceConnecting = true;
				// asInterface yields null for a null binder, which leads to the failure branch and
				// leaves isServiceConnected false.
				iService = IPrinterService.Stub.asInterface(binder);
				if (iService != null) {
					isServiceConnected = true;
					// 注册客户端回调
					iService.register(new myClient());
					System.out.println("连接成功！");
				} else {
					System.out.println("连接失败！");
				}
			} catch (RemoteException e) {
				System.out.println("调用打印服务方法失败，原因：" + e.getMessage());
			} finally {
				isServiceConnecting = false;
				isConnecting = false;
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// The system calls this when the bound service is lost. Clearing iService makes
			// isConnected false in serial mode, so later serial sends return null at once.
			iService = null;
			isServiceConnected = false;
			System.out.println("断开与打印服务间的连接！");
		}
	};

	/**
	 * 字符集类型
	 */
	public enum charsetType {
		// GB2312
		GB2312,
		// GBK
		GBK,
		// UTF8
		UTF8
	}

	/**
	 * The default serialport value means that, before any open, isConnected looks only at the
	 * service binding and not at the streams.
	 */
	enum ixvodorPrinterOperateType {
		// 蓝牙操作
		bluetooth,
		// WIFI操作
		wifi,
		// WIFI直连操作
		wifi_direct,
		// 串口操作
		serialport
	}

	// 获取操作类型
	public ixvodorPrinterOperateType getOperateType() {
		return operateType;
	}

	// 获取打印机名称
	public String getPrinterName() {
		return printerName;
	}

	// 获取是否在连接中
	public boolean isConnecting() {
		return isConnecting;
	}

	// 获取是否终止连接
	public boolean isStopConnection() {
		return isStopConnection;
	}

	// 设置是否终止连接
	public void setStopConnection(boolean isStopConnection) {
		this.isStopConnection = isStopConnection;
	}

	// 连接成功事件
	public interface IPropertyConnectedListener {
		void CheckRFIDPrinterEvent();
	}

	/**
	 * Fired from openSocket after a successful open, on the caller's thread and while openSocket's
	 * lock is still held.
	 */
	private ixvodorPrinterConnectionHelper.IPropertyConnectedListener propertyConnectedListener;

	public void setPropertyConnectedListener(
			ixvodorPrinterConnectionHelper.IPropertyConnectedListener propertyConnectedListener) {
		this.propertyConnectedListener = propertyConnectedListener;
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文
	 */
	public ixvodorPrinterConnectionHelper(Context context) {
		// Only a weak reference is kept, so each context.get() below returns null once the
		// caller's Context has been collected.
		this.context = new WeakReference<Context>(context);
	}

	/**
	 * 打开设备
	 * 
	 * @param type
	 *            操作类型
	 * @param connect
	 *            连接对象
	 */
	public synchronized boolean openSocket(ixvodorPrinterOperateType type,
			Object connect) {
		// The mode is stored before the attempt, so a failed attempt still changes operateType.
		// The helpers' own calls to closeSocket on failure then tear down according to this new
		// mode.
		boolean result = false;
		try {
			operateType = type;
			// 蓝牙操作
			if (type == ixvodorPrinterOperateType.bluetooth) {
				// Helpers are created lazily and reused. closeSocket sets them to null, so the
				// next open builds a fresh one, and the Bluetooth and Wi‑Fi constructors switch
				// the radio on first.
				if (bluetoothConnect == null) {
					bluetoothConnect = new BluetoothConnect();
				}
				// connect is typed Object, so this call picks the overload that casts to
				// BluetoothDevice. Only openBluetoothSocket reaches the String overload that
				// validates a MAC address.
				result = bluetoothConnect.doConnectDeviceByBluetooth(connect);
			}
			// WIFI操作
			if (type == ixvodorPrinterOperateType.wifi) {
				if (wifiConnect == null) {
					wifiConnect = new WifiConnect();
				}
				result = wifiConnect.doConnectDeviceByWifi(connect);
			}
			//WIFI直连
			if(type == ixvodorPrinterOperateType.wifi_direct){
				if(wifiDirectConnect == null){
					wifiDirectConnect = new WifiDirectConnect();
				}
				result = wifiDirectConnect.doWifiDirectConnect(connect);
			}
			// 串口操作
			if (type == ixvodorPrinterOperateType.serialport) {
				// true only means a bind was requested. The binder arrives later in
				// onServiceConnected, so isConnected can still be false right after this returns.
				result = doBindService();
			}
		} catch (Exception e) {
			System.out.println("建立连接失败，原因：" + e.getMessage());
		}
		// The listener runs only on success. An exception above leaves result false, so it is
		// skipped.
		if (result && propertyConnectedListener != null) {
			propertyConnectedListener.CheckRFIDPrinterEvent();
		}
		return result;
	}

	/**
	 * 打开蓝牙设备
	 * 
	 * @param connect
	 *            MAC地址
	 */
	public boolean openBluetoothSocket(String connect) {
		// Behaves like openSocket in Bluetooth mode but takes an address string. It is not
		// synchronized, does not catch exceptions and never fires the connected listener.
		operateType = ixvodorPrinterOperateType.bluetooth;
		if (bluetoothConnect == null) {
			bluetoothConnect = new BluetoothConnect();
		}
		return bluetoothConnect.doConnectDeviceByBluetooth(connect);
	}

	/**
	 * 建立WIFI直连Socket
	 */
	public void continueOpenWifiDirectSocket(){
		// Second step of a Wi‑Fi Direct open. It is not synchronized, so it can run while
		// openSocket is still blocked inside doWifiDirectConnect, and the socket thread it leads
		// to is what ends that wait. It does nothing when no Wi‑Fi Direct helper exists.
		if(wifiDirectConnect != null){
			wifiDirectConnect.doWifiDirectSocket();
		}
	}

	/**
	 * 关闭设备
	 */
	public void closeSocket() {
		try {
			// Socket modes release the streams first, then the sockets, then the helpers, whose
			// doCloseConnect drops the adapter, the Wi‑Fi network or the P2P group. unBindService
			// is called in every mode but only acts in serial mode.
			if (operateType == ixvodorPrinterOperateType.bluetooth
					|| operateType == ixvodorPrinterOperateType.wifi
					|| operateType == ixvodorPrinterOperateType.wifi_direct) {
				if (inStream != null) {
					inStream.close();
					inStream = null;
				}
				if (outStream != null) {
					// Flushing before closing pushes any bytes still buffered in the stream out to
					// the printer.
					outStream.flush();
					outStream.close();
					outStream = null;
				}
				if (bluetoothSocket != null) {
					// Each socket close has its own try block, so a failing close still lets the
					// reference be cleared and the later steps run.
					try {
						bluetoothSocket.close();
					} catch (Exception e) {
					}
					bluetoothSocket = null;
				}
				if (wifiSocket != null) {
					try {
						wifiSocket.close();
					} catch (Exception e) {

					}
					wifiSocket = null;
				}
				if(mServerSocket != null){
					try {
						mServerSocket.close();
					} catch (Exception e){

					}
					mServerSocket = null;
				}
				if (bluetoothConnect != null) {
					bluetoothConnect.doCloseConnect();
					bluetoothConnect = null;
				}
				if (wifiConnect != null) {
					wifiConnect.doCloseConnect();
					wifiConnect = null;
				}
				if(wifiDirectConnect != null){
					wifiDirectConnect.doCloseConnect();
					wifiDirectConnect = null;
				}
			}
			unBindService();
			printerName = "";
		} catch (Exception e) {
			System.out.println("关闭连接失败，原因：" + e.getMessage());
		}
	}

	/**
	 * 判断是否已连接
	 * 
	 * return true-已连接
	 */
	public boolean isConnected() {
		// 串口操作
		if (operateType == ixvodorPrinterOperateType.serialport) {
			// In serial mode only the binding state counts. In the socket modes both streams must
			// exist and no connect may be in progress.
			if (iService != null) {
				return isServiceConnected;
			} else {
				return false;
			}
		}
		if (inStream == null || outStream == null) {
			return false;
		}
		// 蓝牙操作
		if (operateType == ixvodorPrinterOperateType.bluetooth
				&& bluetoothSocket != null && !isConnecting()) {
			return true;
		}
		// WIFI操作
		if ((operateType == ixvodorPrinterOperateType.wifi || operateType == ixvodorPrinterOperateType.wifi_direct)
				&& wifiSocket != null) {
			if (!isConnecting()) {
				// Socket.isConnected stays true once the socket has ever connected, so a printer
				// hanging up later is not detected here. It surfaces as a read or write failure
				// instead.
				if (wifiSocket.isConnected()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 启动蓝牙
	 */
	public void openBluetooth() {
		// A newly built helper has already enabled the adapter and waited in its constructor, so
		// in that case the enable-and-wait runs a second time.
		if (bluetoothConnect == null) {
			bluetoothConnect = new BluetoothConnect();
		}
		bluetoothConnect.doOpenBluetooth();
	}
	
	/**
	 * 停止蓝牙
	 */
	public void closeBluetooth() {
		// When no helper exists, building one switches Bluetooth on through its constructor before
		// it is switched off here.
		if (bluetoothConnect == null) {
			bluetoothConnect = new BluetoothConnect();
		}
		bluetoothConnect.doCloseBluetooth();
	}

	/**
	 * 启动WIFI
	 */
	public void openWifi() {
		// As with Bluetooth, a new helper's constructor has already enabled Wi‑Fi and waited for
		// it, so this call repeats that work.
		if (wifiConnect == null) {
			wifiConnect = new WifiConnect();
		}
		wifiConnect.doOpenWifi();
	}
	
	/**
	 * 停止WIFI
	 */
	public void closeWifi() {
		// When no helper exists, building one first enables Wi‑Fi, then this call disables it.
		if (wifiConnect == null) {
			wifiConnect = new WifiConnect();
		}
		wifiConnect.doCloseWifi();
	}

	/**
	 * 发送、接收打印机指令
	 * 
	 * @param dataTmp
	 *            发送的指令
	 * @return 返回指令、状态信息
	 */
	public synchronized byte[] SendByteData(byte[] dataTmp) {
		// Sends in chunks of 128 bytes and then reads one length-prefixed reply. A failed send,
		// including one refused because the connection is down, is tried once more. A failed or
		// timed-out read is not retried and yields null.
		byte[] RetByteData = null;

		if (SendData(dataTmp, 128) >= 0) {
			RetByteData = ReceiveData();
		} else {
			// 发生错误，再次尝试
			if (SendData(dataTmp, 128) >= 0) {
				RetByteData = ReceiveData();
			}
		}

		return RetByteData;
	}

	/**
	 * 发送指令并接收指定长度的返回数据
	 * 
	 * @param dataTmp
	 *            发送的指令
	 * @param length
	 *            返回数据长度
	 * @return 返回指令、状态信息
	 */
	public synchronized byte[] SendByteData(byte[] dataTmp, int length) {
		// Sends in a single write, then reads a fixed-size reply whose size the caller supplies.
		// See ReceiveData(int) for how that size is applied.
		byte[] RetByteData = null;

		if (SendData(dataTmp, 0) >= 0) {
			RetByteData = ReceiveData(length);
		} else {
			// 发生错误，再次尝试
			if (SendData(dataTmp, 0) >= 0) {
				RetByteData = ReceiveData(length);
			}
		}

		return RetByteData;
	}

	/**
	 * 发送数据，不接收返回
	 * 
	 * @param dataTmp
	 *            发送的数据
	 */
	public void SendByteDataPro(byte[] dataTmp) {
		// The send result is discarded, so the caller cannot tell a failed send from a successful
		// one.
		SendData(dataTmp, 128);
	}

	/**
	 * 接收打印机数据
	 * 
	 * @return 返回接收到数据的byte型数组
	 */
	private byte[] ReceiveData() {
		// Expects a reply frame whose second byte holds the total frame length as an unsigned
		// value from 0 to 255. A 256-byte buffer therefore always fits the frame.
		byte[] RetData = null;
		// 判断连接是否可用
		if (!isConnected()) {
			return RetData;
		}
		try {
			int RetLen = 0;
			// The first wait allows 400 polls spaced 5 ms apart, about two seconds, for
			// available() to become non-zero. Zero after that counts as no reply.
			int waitRounds = 0;
			// 等待数据到达
			while (true) {
				RetLen = inStream.available();
				if (RetLen != 0 || waitRounds >= 400) {
					break;
				}
				waitRounds++;
				Thread.sleep(5);
			}
			// 判断数据是否有误
			if (RetLen <= 0) {
				return null;
			}
			// The first-byte loop repeats only when read returns no byte. Elapsed time is floored
			// to whole seconds, so the timeout triggers only once 3000 ms have passed.
			long startTime = new Date().getTime();

			// 定义接收字节数组
			byte[] tmpdata = new byte[256];
			// 读取第一个字节，超时返回null
			while (true) {
				RetLen = inStream.read(tmpdata, 0, 1);
				if (RetLen >= 1) {
					break;
				}
				long elapsedSecs = (new Date().getTime() - startTime) / 1000;
				// 判断是否超时
				if (elapsedSecs > 2) {
					return null;
				}
			}

			int HaveReadLen = 0, ReadLen = 0;
			// 计算数据长度
			HaveReadLen = RetLen;
			// Worked example: the first byte lands at index 0, the next at index 1 holds 5, then 5
			// - 2 = 3 more bytes are requested at index 2. HaveReadLen reaches 5, equals RetLen,
			// and a 5-byte array is returned.
			ReadLen = inStream.read(tmpdata, HaveReadLen, 1);
			HaveReadLen += ReadLen;
			ReadLen = inStream.read(tmpdata, HaveReadLen,
					(tmpdata[1] & 0xff) - 2);
			HaveReadLen += ReadLen;
			// 需读取数据长度
			RetLen = tmpdata[1] & 0xff;

			// 延时读取数据，直到所有数据接收完毕
			while (HaveReadLen != RetLen) {
				// A stream read may return fewer bytes than requested. This loop keeps topping up,
				// sleeping 5 ms between reads, until exactly the advertised length has arrived.
				Thread.sleep(5);
				ReadLen = inStream.read(tmpdata, HaveReadLen, RetLen
						- HaveReadLen);
				HaveReadLen += ReadLen;
			}
			// 复制接收数据到结果数组
			RetData = new byte[RetLen];
			// Copies only the frame out of the 256-byte scratch buffer, so the result length
			// equals the advertised frame length.
			System.arraycopy(tmpdata, 0, RetData, 0, RetLen);
		} catch (Exception e) {
			System.out.println("接收信息失败，原因：" + e.getMessage());
		}
		return RetData;
	}

	/**
	 * 接收指定长度的数据
	 * 
	 * @return 返回接收到数据的byte型数组
	 */
	private byte[] ReceiveData(int length) {
		// Returns null when not connected, when no data arrives, or when the first-byte timeout
		// expires. An exception after the array is allocated returns that array partly filled.
		byte[] RetData = null;
		// 判断连接是否可用
		if (!isConnected()) {
			return RetData;
		}
		// 定义接收字节数组
		RetData = new byte[length];
		try {
			int RetLen = 0;
			int waitRounds = 0;
			// 等待数据到达
			while (true) {
				RetLen = inStream.available();
				if (RetLen != 0 || waitRounds >= 400) {
					break;
				}
				waitRounds++;
				Thread.sleep(5);
			}
			// 判断数据是否有误
			if (RetLen <= 0) {
				return null;
			}
			long startTime = new Date().getTime();

			// 读取第一个字节，超时返回null
			while (true) {
				RetLen = inStream.read(RetData, 0, 1);
				if (RetLen >= 1) {
					break;
				}
				long elapsedSecs = (new Date().getTime() - startTime) / 1000;
				// 判断是否超时
				if (elapsedSecs > 2) {
					return null;
				}
			}

			int HaveReadLen = 0, ReadLen = 0;
			HaveReadLen = RetLen;

			// Only the low eight bits of length are honoured. For example, length 300 reads 300 &
			// 0xff = 44 bytes into the front of a 300-byte array and leaves the rest zero.
			RetLen = length & 0xff;

			// The first byte is already in slot 0, so the rest of the reply is read starting at
			// index 1.
			ReadLen = inStream.read(RetData, 1, RetLen - 1);
			HaveReadLen += ReadLen;

			while (HaveReadLen != RetLen) {
				Thread.sleep(5);
				ReadLen = inStream.read(RetData, HaveReadLen, RetLen
						- HaveReadLen);
				HaveReadLen += ReadLen;
			}

		} catch (Exception e) {
			System.out.println("接收信息失败，原因：" + e.getMessage());
		}
		return RetData;
	}

	/**
	 * 发送字节型数据
	 * 
	 * @param dataTmp
	 *            字节型数据
	 * @param packetSize
	 *            分包大小，0表示不分包
	 * @return -1-失败；反之成功
	 */
	private int SendData(byte[] dataTmp, int packetSize) {
		// Returns the full input length on success, or -1 when not connected or on any write
		// error. A packetSize of zero or less, or input no longer than it, goes out in a single
		// write. A single flush follows the last chunk.
		int RetInt = -1;
		if (!isConnected()) {
			return RetInt;
		}

		try {
			if (outStream != null) {
				// 进行分包处理
				if (packetSize > 0 && dataTmp.length > packetSize) {
					// 计算数据大小
					int templen = dataTmp.length;
					// Example with packetSize 128 and 300 bytes: two writes of 128 bytes each, then 44
					// bytes from offset 256. A buffer of exactly 128 bytes is sent in one write,
					// because the check is strictly greater.
					int index = 0;
					// 分包发送数据
					while (index < dataTmp.length && templen >= packetSize) {
						outStream.write(dataTmp, index, packetSize);
						index += packetSize;
						templen -= packetSize;
					}
					// 完成发送
					if (templen > 0) {
						outStream.write(dataTmp, dataTmp.length - templen,
								templen);
					}
				} else {
					// 发送数据
					outStream.write(dataTmp);
				}
				// 刷新流
				outStream.flush();
				// The count is the whole input length, because a write either sends every byte
				// asked of it or throws.
				RetInt = dataTmp.length;
			}
		} catch (Exception e) {
			System.out.println("发送信息失败，原因：" + e.getMessage());
		}
		return RetInt;
	}

	/**
	 * 发送字符型数据
	 * 
	 * @param dataTmp
	 *            字符型数据
	 * @param chartType
	 *            字符型数据类型
	 * @return -1-失败，反之成功
	 */
	public synchronized int SendByteData(String dataTmp,
			ixvodorPrinterConnectionHelper.charsetType chartType) {
		// The int returned is the count from ReceiveData(String, ...), the number of bytes read
		// into a scratch buffer. The reply bytes themselves are not handed back.
		int RetInt = -1;
		if (SendData(dataTmp, chartType) >= 0) {
			RetInt = ReceiveData(dataTmp, chartType);
		}
		return RetInt;
	}

	/**
	 * 发送字符型数据
	 * 
	 * @param dataTmp
	 *            字符型数据
	 * @param chartType
	 *            字符型数据类型
	 * @return -1-失败，反之成功
	 */
	private synchronized int SendData(String dataTmp,
			ixvodorPrinterConnectionHelper.charsetType chartType) {
		// Encodes with the chosen charset and falls back to GBK. A null chartType throws a
		// NullPointerException in the switch, which the catch turns into -1.
		int RetInt = -1;
		if (!isConnected()) {
			return RetInt;
		}
		try {
			if (outStream != null) {
				// 转换字符集
				String charSet = "GBK";
				switch (chartType) {
				case GB2312:
					charSet = "GB2312";
					break;
				case GBK:
					charSet = "GBK";
					break;
				case UTF8:
					charSet = "UTF-8";
					break;
				}
				// An encoding name the platform lacks throws UnsupportedEncodingException, which
				// is caught and gives -1.
				byte[] dataBytes = dataTmp.getBytes(charSet);
				// 发送数据
				outStream.write(dataBytes);
				// 刷新流
				outStream.flush();
				RetInt = dataBytes.length;
			}
		} catch (Exception e) {
			System.out.println("发送信息失败，原因：" + e);
		}
		return RetInt;
	}

	/**
	 * 接收字符型数据
	 * 
	 * @param dataTmp
	 *            字符型数据
	 * @param chartType
	 *            字符型数据类型
	 * @return -1-失败，反之成功
	 */
	private synchronized int ReceiveData(String dataTmp,
			ixvodorPrinterConnectionHelper.charsetType chartType) {
		// The string is encoded only to size a buffer of the same byte length. A single read fills
		// up to that many bytes and returns its count, or -1 at end of stream or on error.
		int RetInt = -1;
		if (!isConnected()) {
			return RetInt;
		}
		try {
			if (inStream != null) {
				// 转换字符集
				String charSet = "GBK";
				switch (chartType) {
				case GB2312:
					charSet = "GB2312";
					break;
				case GBK:
					charSet = "GBK";
					break;
				case UTF8:
					charSet = "UTF-8";
					break;
				}
				byte[] dataBytes = dataTmp.getBytes(charSet);

				// On the Wi‑Fi socket opened by WifiConnect, which sets a 5000 ms read timeout, a
				// silent printer ends this read with an exception and -1. Bluetooth and Wi‑Fi
				// Direct reads have no such limit set here.
				RetInt = inStream.read(dataBytes);
			}
		} catch (Exception e) {
			System.out.println("接收信息失败，原因：" + e);
		}
		return RetInt;
	}

	/**
	 * 绑定打印服务
	 * 
	 * @return 成功返回true
	 */
	public boolean doBindService() {
		// Binds only when the service is already running; otherwise it returns false without
		// binding. printerName is set before the asynchronous bind, and the result of bindService
		// is not checked.
		try {
			// 仅在打印服务已运行时绑定
			if (isServiceRunning("com.ixvodor.wewinprinter.service.ixvodorPrinterService")) {
				System.out.println("开始连接！");
				printerName = "H50_SerialPort";
				Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
				// setAction replaces the ACTION_SEND_MULTIPLE given to the constructor, so only
				// this action is used to resolve the service.
				intent.setAction("com.ixvodor.wewinprinter.service.ixvodorPrinterService");
				// Android 5+ binds only explicit service intents: name the installed service of this action.
				ResolveInfo printService = context.get().getPackageManager().resolveService(intent, 0);
				// When nothing resolves, the intent stays implicit and is passed to bindService as
				// it is.
				if (printService != null) intent.setClassName(printService.serviceInfo.packageName, printService.serviceInfo.name);
				context.get().bindService(intent, serviceConnection,
						Context.BIND_AUTO_CREATE);
				return true;
			}
			return false;
		} catch (Exception e) {
			System.out.println("连接打印服务异常，原因：" + e.getMessage());
			return false;
		}
	}

	/**
	 * 解除绑定打印服务
	 */
	public void unBindService() {
		try {
			// Unbinds only while isConnected holds in serial mode. A bind whose onServiceConnected
			// has not yet run is left in place.
			if (isConnected() && operateType == ixvodorPrinterOperateType.serialport) {
				context.get().unbindService(serviceConnection);
				// An unbind brings no onServiceDisconnected, so the service is dropped here.
				iService = null;
				isServiceConnected = false;
			}
		} catch (Exception e) {
			System.out.println("断开打印服务异常，原因：" + e.getMessage());
		}
	}

	/**
	 * 判断打印机是否被占用
	 * 
	 * @return true-占用中
	 */
	public boolean isWorking() {
		try {
			// Reports busy for any device code other than -1 and 2. It returns false in socket
			// modes, without a service, or when the remote call throws.
			if (iService != null && operateType == ixvodorPrinterOperateType.serialport) {
				int workingDev = iService.queryWorkingDev();
				if (workingDev != -1 && workingDev != 2) {
					return true;
				}
			}
		} catch (Exception e) {
			System.out.println("获取打印机占用状态异常，原因：" + e.getMessage());
		}
		return false;
	}

	/**
	 * 判断服务是否在运行
	 * 
	 * @param serviceName
	 *            服务类名
	 * @return true-运行中
	 */
	private boolean isServiceRunning(String serviceName) {
		// Matches by class name only, not package, against at most 100 running services. A
		// collected context throws here, which doBindService's catch turns into false.
		List<ActivityManager.RunningServiceInfo> runningServices = ((ActivityManager) context
				.get().getSystemService(Context.ACTIVITY_SERVICE))
				.getRunningServices(100);
		for (int i = 0; i < runningServices.size(); i++) {
			if (serviceName.equals(runningServices.get(i).service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 串口发送、接收数据
	 * 
	 * @param dataTmp
	 *            发送的数据
	 * @return 返回数据
	 */
	public byte[] SendSerialData(byte[] dataTmp) {
		// Holds the helper's lock for the whole exchange, so serial requests cannot interleave
		// with each other or with the synchronized stream methods.
		synchronized (this) {
			if (!isConnected()) {
				return null;
			}
			byte[] RetByteData = null;
			try {
				long startTime = new Date().getTime();
				// 等待服务连接完成
				while (isServiceConnecting
						&& (new Date().getTime() - startTime) / 1000 <= 1) {
					Thread.sleep(50);
				}
				if (iService != null) {
					// A null reply counts as a failure and is repeated once. A RemoteException
					// skips the repeat, and the method returns null.
					RetByteData = iService.callIxvodorPrinterService(dataTmp);
					// 发生错误，再次尝试
					if (RetByteData == null) {
						RetByteData = iService.callIxvodorPrinterService(dataTmp);
					}
				} else if (isConnected()) {
					context.get().unbindService(serviceConnection);
				}
			} catch (Exception e) {
				System.out.println("串口操作发送消息异常，原因：" + e.getMessage());
			}
			return RetByteData;
		}
	}

	/**
	 * 串口发送数据，不接收返回
	 * 
	 * @param dataTmp
	 *            发送的数据
	 */
	public void SendSerialDataPro(byte[] dataTmp) {
		// Same guard and wait as SendSerialData, but the request is made once and its reply is
		// ignored.
		synchronized (this) {
			if (!isConnected()) {
				return;
			}
			try {
				long startTime = new Date().getTime();
				// 等待服务连接完成
				while (isServiceConnecting
						&& (new Date().getTime() - startTime) / 1000 <= 1) {
					Thread.sleep(50);
				}
				if (iService != null) {
					iService.callIxvodorPrinterService(dataTmp);
				} else if (isConnected()) {
					context.get().unbindService(serviceConnection);
				}
			} catch (Exception e) {
				System.out.println("串口操作发送消息异常，原因：" + e.getMessage());
			}
		}
	}

	/**
	 * 蓝牙操作
	 * 
	 */
	private class BluetoothConnect {
		// 蓝牙设备
		BluetoothDevice mBluetoothDevice;

		// 蓝牙适配器
		BluetoothAdapter mBluetoothAdapter;

		// 构造函数
		public BluetoothConnect() {
			// Construction enables the adapter and waits for it, so every path that creates this
			// helper switches Bluetooth on first.
			doOpenBluetooth();
		}

		/**
		 * 连接蓝牙设备
		 * 
		 * @param blueTransmissionAddress
		 *            设备地址
		 * @return 成功返回true
		 */
		public synchronized boolean doConnectDeviceByBluetooth(
				String blueTransmissionAddress) {
			// 检测蓝牙地址
			if (!BluetoothAdapter.checkBluetoothAddress(blueTransmissionAddress)) {
				// checkBluetoothAddress accepts only the colon-separated form with upper-case hex
				// digits, and rejects null. A lower-case address fails here.
				System.out.println("蓝牙地址异常，连接失败！");
				return false;
			}
			// 检测蓝牙适配器
			if (mBluetoothAdapter == null) {
				// The adapter is null here after closeBluetooth, which keeps this helper but drops
				// its adapter. openBluetooth fetches the adapter again.
				System.out.println("获取蓝牙设备失败！");
				return false;
			}
			if (!mBluetoothAdapter.isEnabled()) {
				System.out.println("启动蓝牙设备失败！");
				return false;
			}
			// 关闭蓝牙适配器扫描
			mBluetoothAdapter.cancelDiscovery();
			// 获取蓝牙设备对象
			mBluetoothDevice = mBluetoothAdapter
					.getRemoteDevice(blueTransmissionAddress);
			if (mBluetoothDevice == null) {
				return false;
			}
			boolean result = false;
			// 进入连接状态
			isConnecting = true;
			System.out.println("开始连接！");
			result = initSocket();
			if (!result) {
				// On failure, closeSocket runs in Bluetooth mode, which also clears the outer
				// reference to this helper.
				closeSocket();
			}
			// 连接完成
			isConnecting = false;
			// Clears any stop request so it applies only to this attempt and not to the next one.
			setStopConnection(false);
			// 返回连接结果
			return result;
		}

		/**
		 * 连接蓝牙设备
		 * 
		 * @param blueTransmissionDevice
		 *            设备对象
		 * @return 成功返回true
		 */
		public synchronized boolean doConnectDeviceByBluetooth(
				Object blueTransmissionDevice) {
			// 检测蓝牙适配器
			if (mBluetoothAdapter == null) {
				System.out.println("获取蓝牙设备失败！");
				return false;
			}
			if (!mBluetoothAdapter.isEnabled()) {
				System.out.println("启动蓝牙设备失败！");
				return false;
			}
			// 停止蓝牙扫描
			mBluetoothAdapter.cancelDiscovery();
			// 获取远程蓝牙设备
			try {
				// A non-device argument throws ClassCastException and a null one stays null; both
				// return false below.
				mBluetoothDevice = (BluetoothDevice) blueTransmissionDevice;
			} catch (Exception e) {
				mBluetoothDevice = null;
			}
			if (mBluetoothDevice == null) {
				return false;
			}
			boolean result = false;
			// 进入连接状态
			isConnecting = true;
			System.out.println("开始Socket连接！");
			result = initSocket();
			if (!result) {
				closeSocket();
			}
			// 连接完成
			isConnecting = false;
			setStopConnection(false);
			// 返回连接情况
			return result;
		}

		/**
		 * 初始化Socket
		 * 
		 * @return 成功返回true
		 */
		private boolean initSocket() {
			// Tries each method in turn until one connects: secure RFCOMM with the first UUID,
			// secure with the second, insecure with the third, then channels 1 to 30. The stop
			// flag is checked before every attempt and cancels with false.
			synchronized (this) {
				if (mBluetoothDevice != null) {
					// SPP_UUID : 0x1101
					try {
						// 判断是否终止连接
						if (isStopConnection()) {
							bluetoothSocket = null;
							System.out.println("连接取消！");
							return false;
						}
						// UUID : 00001101-0000-1000-8000-00805F9B34FB
						// 创建BluetoothSocket对象
						bluetoothSocket = mBluetoothDevice
								.createRfcommSocketToServiceRecord(UUID
										.fromString("00001101-0000-1000-8000-00805F9B34FB"));
						// 开启BluetoothSocket连接
						bluetoothSocket.connect();
					} catch (Exception e) {
						System.out.println("创建蓝牙通信失败［SPP_UUID］，原因："
								+ e.getMessage());
						try {
							// 判断是否终止连接
							if (isStopConnection()) {
								bluetoothSocket = null;
								System.out.println("连接取消！");
								return false;
							}
							// UUID : fa87c0d0-afac-11de-8a39-0800200c9a66
							// 创建BluetoothSocket对象
							bluetoothSocket = mBluetoothDevice
									.createRfcommSocketToServiceRecord(UUID
											.fromString("fa87c0d0-afac-11de-8a39-0800200c9a66"));
							// 开启BluetoothSocket连接
							bluetoothSocket.connect();
						} catch (Exception e2) {
							System.out
									.println("创建蓝牙通信失败［SPP_UUID_SECURE］，原因："
											+ e2.getMessage());
							try {
								// 判断是否终止连接
								if (isStopConnection()) {
									bluetoothSocket = null;
									System.out.println("连接取消！");
									return false;
								}
								// UUID : 8ce255c0-200a-11e0-ac64-0800200c9a66
								// 创建BluetoothSocket对象
								bluetoothSocket = mBluetoothDevice
										.createInsecureRfcommSocketToServiceRecord(UUID
												.fromString("8ce255c0-200a-11e0-ac64-0800200c9a66"));
								// 开启BluetoothSocket连接
								bluetoothSocket.connect();
							} catch (Exception e3) {
								System.out
										.println("创建蓝牙通信失败［SPP_UUID_INSECURE］，原因："
												+ e3.getMessage());
								// 所有方式都无法连接
								bluetoothSocket = null;
							}
						}
					}
					// Create a new bluetooth connection
					if (bluetoothSocket == null) {
						// 未失败且未终止连接
						if (!isStopConnection()) {
							// 尝试打开30个端口
							for (int port = 1; port < 31; port++) {
								// Each channel is tried through createRfcommSocket(int), called by
								// name through reflection, with createInsecureRfcommSocket as a
								// fallback for the same channel.
								try {
									// 判断是否终止连接
									if (isStopConnection()) {
										bluetoothSocket = null;
										System.out.println("连接取消！");
										return false;
									}
									// 反射获取BluetoothSocket对象
									bluetoothSocket = (BluetoothSocket) mBluetoothDevice
											.getClass()
											.getMethod("createRfcommSocket",
													new Class[] { int.class })
											.invoke(mBluetoothDevice, port);
									// 开启BluetoothSocket连接
									bluetoothSocket.connect();
								} catch (Exception e) {
									System.out.println("创建蓝牙通信失败［端口" + port
											+ "、Rfcomm］，原因：" + e.getMessage());
									try {
										// 判断是否终止连接
										if (isStopConnection()) {
											bluetoothSocket = null;
											System.out.println("连接取消！");
											return false;
										}
										bluetoothSocket = (BluetoothSocket) mBluetoothDevice
												.getClass()
												.getMethod(
														"createInsecureRfcommSocket",
														new Class[] { int.class })
												.invoke(mBluetoothDevice, port);
										bluetoothSocket.connect();
									} catch (Exception e2) {
										// all ways fail
										bluetoothSocket = null;
										System.out.println("创建蓝牙通信失败［端口" + port
												+ "、Insecure］，原因："
												+ e2.getMessage());
									}
								}
								// Success,so continue
								if (bluetoothSocket != null) {
									break;
								}
							}
						}
					}
					// 连接并获取数据流
					try {
						// 获取输出流
						outStream = bluetoothSocket.getOutputStream();
						// 获取输入流
						inStream = bluetoothSocket.getInputStream();
						// 设置打印机名称
						printerName = mBluetoothDevice.getName();
						System.out.println("连接成功！");
						return true;
					} catch (Exception e) {
						// Also reached when every attempt failed and bluetoothSocket is null,
						// because getOutputStream on it then throws. initSocket returns false in
						// that case.
						System.out.println("获取数据流失败！");
					}
				} else {
					// 未从上层获取到远程设备
					bluetoothSocket = null;
					System.out.println("连接失败，未获远程设备！");
				}
				return false;
			}
		}

		/**
		 * 关闭蓝牙连接
		 */
		public void doCloseConnect() {
			// Only drops the adapter and device references. The socket and streams are closed by
			// the outer closeSocket.
			if (mBluetoothAdapter != null) {
				mBluetoothAdapter.cancelDiscovery();
				mBluetoothAdapter = null;
			}
			if (mBluetoothDevice != null) {
				mBluetoothDevice = null;
			}
		}

		// 开启蓝牙
		public void doOpenBluetooth() {
			// 创建BluetoothAdapter对象
			if (mBluetoothAdapter == null) {
				mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			}
			// 启动蓝牙
			mBluetoothAdapter.enable();
			// enable() returns before the radio is on. This polls every 500 ms, and because
			// elapsed time is floored to whole seconds, it gives up once 6000 ms have passed with
			// the adapter still off.
			Date StartTime = new Date();
			// 等待蓝牙启动，超过5秒跳出循环
			while (!mBluetoothAdapter.isEnabled()) {
				Date EndTime = new Date();
				long elapsedSecs = (EndTime.getTime() - StartTime.getTime()) / 1000;
				if (elapsedSecs > 5) {
					break;
				}
				try {
					Thread.sleep(500);
				} catch (Exception e) {
				}
			}
			// 关闭蓝牙扫描
			mBluetoothAdapter.cancelDiscovery();
		}
		
		// 关闭蓝牙
		public void doCloseBluetooth() {
			// 创建BluetoothAdapter对象
			if (mBluetoothAdapter == null) {
				// After disabling, the adapter reference is dropped, so a later connect on this
				// helper fails its adapter check until doOpenBluetooth runs.
				mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			}
			// 停止蓝牙
			mBluetoothAdapter.disable();
			mBluetoothAdapter = null;
		}
	}

	/**
	 * WIFI操作
	 * 
	 */
	private class WifiConnect {
		// WIFI锁
		private WifiManager.WifiLock mWifiLock;
		// WIFI管理对象
		private WifiManager mWifiManager;
		// WIFI信息对象
		private WifiInfo mWifiInfo;

		// 构造函数
		public WifiConnect() {
			// Enables Wi‑Fi, waits for it, and records the current connection info.
			doOpenWifi();
		}
		
		/**
		 * 连接WIFI
		 * 
		 * @param wifiFor
		 *            WIFI信息对象
		 * @return 成功返回true
		 */
		public boolean doConnectDeviceByWifi(Object wifiFor) {
			// 判断WIFI管理对象是否存在
			if (mWifiManager == null) {
				// Flow: join the configured network, hold a Wi‑Fi lock, open the TCP socket with
				// retries, then take its streams. Any failure tears the connection down through
				// closeSocket.
				System.out.println("获取WIFI设备失败！");
				return false;
			}
			// 判断WIFI是否已启动
			if (!mWifiManager.isWifiEnabled()) {
				System.out.println("启动WIFI设备失败！");
				return false;
			}
			WifiConfiguration wcg;
			// 获取WIFI连接对象
			try {
				wcg = (WifiConfiguration) wifiFor;
			} catch (Exception e) {
				wcg = null;
				System.out.println("WIFI连接对象无效，原因：" + e.getMessage());
			}
			if (wcg == null) {
				System.out.println("获取连接对象失败！");
				return false;
			}
			boolean result = false;
			isConnecting = true;
			System.out.println("开始网络连接！");
			if (addNetwork(wcg)) {
				// 生成WIFI锁
				creatWifiLock();
				acquireWifiLock();
				System.out.println("开始Socket连接！");
				// index counts failures only, so at most 11 attempts are made, with index 0
				// through 10, and there is no delay between them.
				int index = 0;
				// 生成Socket对象，失败时重试
				while (!isStopConnection() && index <= 10) {
					try {
						// The printer's address; a run may point it elsewhere with the system
						// properties ixvodor.wifi.host and ixvodor.wifi.port.
						wifiSocket = new Socket(System.getProperty("ixvodor.wifi.host", "10.10.100.254"), Integer.getInteger("ixvodor.wifi.port", 8899));
						wifiSocket.setKeepAlive(true);
						// The 5000 ms read timeout makes a stream read throw after 5 seconds of
						// silence instead of blocking forever.
						wifiSocket.setSoTimeout(5000);
					} catch (Exception e) {
						wifiSocket = null;
						index++;
						System.out.println("创建WIFI通信失败，原因：" + e.getMessage());
					}
					if (wifiSocket != null) {
						break;
					}
				}
				// This Socket constructor connects before returning, so isConnected is normally
				// already true and the first pass of this loop takes the streams.
				if (wifiSocket != null) {
					// 未停止连接
					while (!isStopConnection()) {
						// 判断Socket是否关闭
						if (wifiSocket.isClosed()) {
							result = false;
							System.out.println("连接Socket失败！");
							break;
						} else {
							// 判断Socket是否连接
							if (wifiSocket.isConnected()) {
								try {
									// 获取输出流
									outStream = wifiSocket.getOutputStream();
									// 获取输入流
									inStream = wifiSocket.getInputStream();
									// 设置打印机名称
									printerName = wcg.SSID.replace("\"", "");
									result = true;
									System.out.println("连接Socket成功！");
									break;
								} catch (Exception e) {
									System.out.println("获取数据流失败！");
									result = false;
									break;
								}
							} else {
								// 等待连接
								try {
									Thread.sleep(100);
								} catch (Exception e) {
								}
							}
						}
					}
				} else {
					System.out.println("建立Socket失败！");
				}
			} else {
				System.out.println("网络连接失败！");
				result = false;
			}
			// 连接完成
			isConnecting = false;
			// The stop flag is cleared before closeSocket, so the next attempt starts without a
			// stale cancel request.
			setStopConnection(false);
			// 根据结果关闭Socket
			if (!result) {
				// On failure, closeSocket also releases the Wi‑Fi lock and disables the network
				// through this helper's doCloseConnect, then drops the helper.
				closeSocket();
			}
			return result;
		}

		/**
		 * 关闭WIFI连接
		 */
		public void doCloseConnect() {
			releaseWifiLock();
			// mWifiInfo holds the connection info last read in doOpenWifi or addNetwork. After a
			// successful join, that is the printer's network, whose id is disabled here.
			if (mWifiManager != null && mWifiInfo != null) {
				mWifiManager.disableNetwork(mWifiInfo.getNetworkId());
				mWifiManager.disconnect();
				mWifiManager = null;
				mWifiInfo = null;
				mWifiLock = null;
			}
		}

		// 启动WIFI
		public void doOpenWifi() {
			// The reference is cached, so a repeat call reuses the manager. setWifiEnabled returns
			// before the radio is on, and the poll gives up once 6000 ms have passed.
			if (mWifiManager == null) {
				mWifiManager = (WifiManager) context.get().getSystemService(
						Context.WIFI_SERVICE);
			}
			mWifiManager.setWifiEnabled(true);
			mWifiInfo = mWifiManager.getConnectionInfo();
			Date StartTime = new Date();
			while (!mWifiManager.isWifiEnabled()) {
				Date EndTime = new Date();
				long elapsedSecs = (EndTime.getTime() - StartTime.getTime()) / 1000;
				if (elapsedSecs > 5) {
					break;
				}
				try {
					Thread.sleep(500);
				} catch (Exception e) {
				}
			}
		}
		
		// 关闭WIFI
		public void doCloseWifi() {
			if (mWifiManager == null) {
				mWifiManager = (WifiManager) context.get().getSystemService(
						Context.WIFI_SERVICE);
			}
			// The manager is dropped after disabling, so the next doOpenWifi fetches it again.
			mWifiManager.setWifiEnabled(false);
			mWifiManager = null;
		}

		/**
		 * 连接WIFI网络
		 * 
		 * @param wcg
		 *            WIFI信息对象
		 * @return 成功返回true
		 */
		private boolean addNetwork(WifiConfiguration wcg) {
			// Reuses a saved configuration that matches the SSID, or otherwise adds wcg and saves
			// it. enableNetwork with true also disables other networks so the device switches
			// over, and reconnect is tried when that call reports failure.
			try {
				int wcgID = -1;
				// 配置WIFI网络
				if (WifiIsExsits(wcg.SSID) == null) {
					// addNetwork returns -1 on failure, which leaves result false and skips the
					// wait loop.
					wcgID = mWifiManager.addNetwork(wcg);
					// 保存配置
					mWifiManager.saveConfiguration();
				} else {
					wcgID = WifiIsExsits(wcg.SSID).networkId;
				}
				boolean result = false;
				if (wcgID < 0) {
					result = false;
				} else {
					// 启用网络配置，直连WIFI
					result = mWifiManager.enableNetwork(wcgID, true);
					if (!result) {
						result = mWifiManager.reconnect();
					}
				}
				long startTime = new Date().getTime();
				// 判断连接网络匹配
				while (result) {
					if (isWifiConnected() && mWifiInfo != null) {
						if (mWifiInfo.getSSID().replace("\"", "").equals(
								wcg.SSID.replace("\"", ""))) {
							break;
						}
					}
					mWifiInfo = mWifiManager.getConnectionInfo();
					// 判断超时
					long elapsedSecs = (new Date().getTime() - startTime) / 1000;
					if (elapsedSecs > 10) {
						result = false;
						break;
					}
				}
				return result;
			} catch (Exception e) {
				System.out.println("获取网络配置连接异常，原因：" + e.getMessage());
				return false;
			}
		}

		/**
		 * 判断WIFI设备是否存在
		 * 
		 * @param SSID
		 *            WIFI网络SSID
		 * @return null-不存在
		 */
		private WifiConfiguration WifiIsExsits(String SSID) {
			try {
				// 获取已有网络配置列表
				List<WifiConfiguration> existingConfigs = mWifiManager
						.getConfiguredNetworks();
				if (existingConfigs != null && existingConfigs.size() > 0) {
					// 查找匹配网络配置
					for (int i = 0; i < existingConfigs.size(); i++) {
						// This is a substring match with quotes removed, so a saved SSID that
						// contains the requested one also matches. For example, a request for
						// Printer matches Printer_2.
						if (existingConfigs.get(i).SSID.replace("\"", "")
								.indexOf(SSID.replace("\"", "")) >= 0) {
							return existingConfigs.get(i);
						}
					}
				}
				return null;
			} catch (Exception e) {
				System.out.println("获取WIFI设备异常，原因：" + e.getMessage());
				return null;
			}
		}

		// 开启WIFI锁
		private void acquireWifiLock() {
			// Does nothing when no lock was created or the lock is already held, so repeated calls
			// never acquire it twice.
			if (mWifiLock != null && !mWifiLock.isHeld()) {
				mWifiLock.acquire();
			}
		}

		// 释放WIFI锁
		private void releaseWifiLock() {
			if (mWifiLock != null && mWifiLock.isHeld()) {
				mWifiLock.release();
				mWifiLock = null;
			}
		}

		// 配置WIFI锁
		private void creatWifiLock() {
			// Each call replaces the lock object, so acquireWifiLock must follow this call to hold
			// the new one.
			mWifiLock = mWifiManager.createWifiLock("MyWifiLock");
		}

		// 判断WIFI是否连接
		private boolean isWifiConnected() {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.get().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mWiFiNetworkInfo = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			// Asks the connectivity service about the Wi‑Fi network type alone, whatever network
			// is currently the default.
			if (mWiFiNetworkInfo.isConnected()) {
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * Opens in two steps. doWifiDirectConnect asks the framework to connect and then blocks.
	 * continueOpenWifiDirectSocket then requests connection info, and onConnectionInfoAvailable
	 * opens the socket on a new thread. That thread ends the wait through the shared isConnecting
	 * and wifi_direct_connected fields.
	 */
	private class WifiDirectConnect implements WifiP2pManager.ChannelListener,WifiP2pManager.ConnectionInfoListener{
		private WifiP2pManager manager = null;
		private WifiP2pManager.Channel channel = null;
		private WifiP2pConfig config = null;
		// A run may set another port with the system property ixvodor.wifidirect.port.
		private final int wifi_direct_port = Integer.getInteger("ixvodor.wifidirect.port", 1538);
		private WifiManager mWifiManager;
		/**
		 * Set by the socket thread and the framework callbacks, and read by the waiting loop in
		 * doWifiDirectConnect once isConnecting drops.
		 */
		private boolean wifi_direct_connected = false;
		private WifiP2pDevice device = null;
		public WifiDirectConnect(){
			// Enables Wi‑Fi and waits up to about six seconds for it. The channel is initialized
			// on the main looper, so framework callbacks for it run on the main thread.
			mWifiManager = (WifiManager) context.get().getSystemService(Context.WIFI_SERVICE);
			if(mWifiManager != null) {
				mWifiManager.setWifiEnabled(true);
				Date StartTime = new Date();
				// 等待WIFI启动，超过5秒跳出循环
				while (!mWifiManager.isWifiEnabled()) {
					Date EndTime = new Date();
					long elapsedSecs = (EndTime.getTime() - StartTime.getTime()) / 1000;
					if (elapsedSecs > 5) {
						break;
					}
					try {
						Thread.sleep(500);
					} catch (Exception e) {
					}
				}
			}
			manager = (WifiP2pManager) context.get().getSystemService(Context.WIFI_P2P_SERVICE);
			channel = manager.initialize(context.get(), context.get().getMainLooper(), null);
		}

		public boolean doWifiDirectConnect(Object wifi_direct_connect_object){
			String wifi_direct_address = "";
			// Accepts a WifiP2pDevice or a plain address String. Anything else leaves the address
			// empty, and config is replaced only when an address was found.
			try {
				device = (WifiP2pDevice) wifi_direct_connect_object;
				wifi_direct_address = device.deviceAddress;
			} catch (Exception e) {
				try {
					wifi_direct_address = (String) wifi_direct_connect_object;
				} catch (Exception e2){
					System.out.println("WIFI直连对象无效，原因：" + e2.getMessage());
					wifi_direct_address = "";
				}
			}
			if(!wifi_direct_address.isEmpty()){
				config = new WifiP2pConfig();
				config.deviceAddress = wifi_direct_address;
				// Push-button setup needs no PIN. A group-owner intent of 0, the lowest value,
				// asks that the printer become the group owner and this device join as a client.
				config.wps.setup = WpsInfo.PBC;
				config.groupOwnerIntent = 0;
			}
			if(config == null){
				return false;
			}
			isConnecting = true;
			System.out.println("开始网络连接！");
			manager.connect(channel, config, new WifiP2pManager.ActionListener(){
				@Override
				public void onSuccess() {
					// Success here only means the framework accepted the request. The group may
					// not be formed yet, so the wait below continues.
					System.out.println("网络连接成功！");
				}

				@Override
				public void onFailure(int reason) {
					System.out.println("网络连接失败，错误代码：" + reason);
					isConnecting = false;
					wifi_direct_connected = false;
				}
			});
			long startTime = new Date().getTime();
			// 等待连接完成，超过15秒视为失败
			while (isConnecting){
				try {
					long elapsedSecs = (new Date().getTime() - startTime) / 1000;
					if(elapsedSecs > 15){
						isConnecting = false;
						wifi_direct_connected = false;
					}
					Thread.sleep(100);
				} catch (Exception e){

				}
			}
			// On failure, closeSocket in Wi‑Fi Direct mode cancels the connect, removes the group
			// through doCloseConnect, and drops this helper.
			if(!wifi_direct_connected){
				closeSocket();
			}
			return wifi_direct_connected;
		}

		public void doWifiDirectSocket(){
			if(manager != null && channel != null) {
				// Passing this as the listener routes the answer to onConnectionInfoAvailable.
				manager.requestConnectionInfo(channel, this);
			}
		}

		public void doCloseConnect(){
			// Both the cancel and the group removal are requested. Whichever succeeds clears the
			// fields, later, on the main looper.
			if(manager != null && channel != null){
				manager.cancelConnect(channel, new WifiP2pManager.ActionListener(){
					@Override
					public void onSuccess() {
						manager = null;
						channel = null;
						config = null;
						mWifiManager = null;
					}

					@Override
					public void onFailure(int i) {
						System.out.println("关闭WIFI直连失败，错误代码：" + i);
					}
				});

				manager.removeGroup(channel, new WifiP2pManager.ActionListener() {
					@Override
					public void onSuccess() {
						manager = null;
						channel = null;
						config = null;
						mWifiManager = null;
					}

					@Override
					public void onFailure(int i) {
						System.out.println("移除WIFI直连失败，错误代码：" + i);
					}
				});
			}
		}

		@Override
		public void onChannelDisconnected() {
			if(manager != null){
				manager.initialize(context.get(), context.get().getMainLooper(), this);
			}
		}

		@Override
		public void onConnectionInfoAvailable(WifiP2pInfo wifiP2pInfo) {
			// This runs on the channel's looper, the main one, so the socket is opened on its own
			// thread: a connect or accept there would block the UI or be refused as network-on-main.
			new Thread(new Runnable() {
				@Override
				public void run() {
					int index = 0;
					System.out.println("开始Socket连接！");
					while (!isStopConnection() && index <= 10) {
						try {
							// 判断是否为群主对象
							if (!wifiP2pInfo.isGroupOwner) {
								wifiSocket = new Socket();
								wifiSocket.setReuseAddress(true);
								wifiSocket.connect((new InetSocketAddress(wifiP2pInfo.groupOwnerAddress.getHostAddress(), wifi_direct_port)), 5000);
							} else {
								mServerSocket = new ServerSocket(wifi_direct_port);
								wifiSocket = mServerSocket.accept();
							}
						} catch (Exception e) {
							wifiSocket = null;
							index++;
							System.out.println("创建WIFI通信失败，原因：" + e.getMessage());
						}
						if (wifiSocket != null) {
							break;
						}
					}
					if (wifiSocket != null) {
						// 未停止连接
						while (!isStopConnection()) {
							// 判断Socket是否关闭
							if (wifiSocket.isClosed()) {
								wifi_direct_connected = false;
								System.out.println("连接Socket失败！");
								break;
							} else {
								// 判断Socket是否连接
								if (wifiSocket.isConnected()) {
									try {
										// 获取输出流
										outStream = wifiSocket.getOutputStream();
										// 获取输入流
										inStream = wifiSocket.getInputStream();
										// 设置打印机名称
										wifi_direct_connected = true;
										// The printer name is taken from the SSID the Wi‑Fi
										// manager reports, with quotes stripped.
										WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
										printerName = wifiInfo.getSSID().replace("\"", "");
										System.out.println("连接Socket成功！");
										break;
									} catch (Exception e) {
										wifi_direct_connected = false;
										System.out.println("获取数据流失败！");
										break;
									}
								} else {
									// 等待连接
									try {
										Thread.sleep(100);
									} catch (Exception e) {
									}
								}
							}
						}
					} else {
						System.out.println("建立Socket失败！");
						wifi_direct_connected = false;
					}
					// Lowering isConnecting releases the wait in doWifiDirectConnect, which then
					// returns wifi_direct_connected as set above.
					isConnecting = false;
				}
			}).start();
		}
	}

	/**
	 * 打印服务回调客户端
	 */
	class myClient extends IPrinterClient.Stub {
		@Override
		public void callIxvodorPrinterClient(String message) throws RemoteException {
			// Empty messages are ignored. Any other message from the print service is shown as a
			// long toast.
			if (message.length() > 0) {
				ixvodorPrinterMessageBox.ToastMessage(message, context.get(),
						ixvodorPrinterMessageBox.timeType.longTime);
			}
		}
	}

}
