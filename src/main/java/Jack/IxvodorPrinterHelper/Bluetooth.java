/*
 * Wraps one RFCOMM link to a printer over the default Android Bluetooth adapter. connect opens a
 * socket to the Serial Port Profile service and keeps its input and output streams. SendData
 * writes to those streams, ReceiveData reads one length-prefixed reply frame, and close tears all
 * three down. The isconnect flag is shared state: connect skips its work when the flag is already
 * true, socketIsClosed recomputes it from whether the socket and streams are set, and close clears
 * it. Pairing is a separate step: BoundDevice asks BluetoothHelper to start bonding.
 */
package Jack.IxvodorPrinterHelper;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.UUID;

public class Bluetooth
{
	public  enum chkType
	{
		Search,
		Bound,
	}
	private final BluetoothAdapter btAdapt;
	/**
	 * Well-known UUID of the Bluetooth Serial Port Profile, which connect uses to open the RFCOMM
	 * channel.
	 */
	protected final String SPP_UUID = "00001101-0000-1000-8000-00805F9B34FB";
	private BluetoothDevice btDev;
	private BluetoothSocket btSocket;
	/**
	 * Volatile so a write on one thread is seen by a reader on another; socketIsClosed recomputes
	 * it and close clears it.
	 */
	private volatile boolean isconnect;
	private OutputStream outStream = null;
	private InputStream inStream = null;
	protected byte mOutputMode;
    protected byte mInputMode;
    /**
     * Set to true at the start of connect; otherwise it is only read and written through its
     * accessors.
     */
    private volatile boolean _discoveryFinished;

	public Bluetooth()
	{
		// Null on a device with no Bluetooth hardware, which hasAdapter reports.
		btAdapt = BluetoothAdapter.getDefaultAdapter();
	}

	public Boolean isConnect()
	{
		return isconnect;
	}
	public void set_isConnect(boolean isconnect)
	{
		this.isconnect=isconnect;
	}

	public Boolean hasAdapter()
	{
		if (btAdapt == null)
		{
			return false;
		}
		return true;
	}

	public BluetoothAdapter adapter()
	{
		return btAdapt;
	}

	public boolean is_discoveryFinished() {
		return _discoveryFinished;
	}
	public void set_discoveryFinished(boolean _discoveryFinished) {
		this._discoveryFinished = _discoveryFinished;
	}

	/**
	 * Returns an empty string when the device is already bonded or the bond request was issued. It
	 * returns a non-empty message when the address is invalid, the device object cannot be made,
	 * createBond returns false, or the reflective call throws.
	 */
	public String BoundDevice(String bluetoothAddress)
	{
        // 防止进入搜索
        if(btAdapt!=null) btAdapt.cancelDiscovery();
        if (!BluetoothAdapter.checkBluetoothAddress(bluetoothAddress))
            return "获取远程蓝牙设备Mac地址失败！";
        btDev = btAdapt.getRemoteDevice(bluetoothAddress);
        if (btDev == null)
            return "创建远程蓝牙设备对象失败！";
        String strMessage = "";
        try
        {
            if(btDev.getBondState()!=BluetoothDevice.BOND_BONDED)//未配对时才请求配对
            {
            	if (!BluetoothHelper.createBond(btDev))
            	{
	                strMessage = "配对打印机失败！";
	            }
            }
        } catch (Exception ex)
        {
            System.out.println(ex);
	        strMessage = "系统异常，配对蓝牙设备请求失败！";
        }
        return strMessage;
	}

	/**
	 * Returns true when the socket or either stream is null, and stores the opposite in isconnect
	 * as a side effect; ReceiveData calls this on every pass of its outer loop.
	 */
	public boolean socketIsClosed()
	{
		if (!btAdapt.isEnabled() || btAdapt.getState()== BluetoothAdapter.STATE_TURNING_OFF || btAdapt.getState()== BluetoothAdapter.STATE_OFF)
    	{
			isconnect = false;
    	}
		if (btSocket == null || inStream == null || outStream == null)
		{
			isconnect = false;
		}
		else
			isconnect = true;
		return !isconnect;
	}
	/**
	 * If isconnect is already true, returns true at once without touching the socket. Otherwise it
	 * validates the MAC address, opens an RFCOMM socket to the SPP service, and blocks in connect
	 * until the link is up or throws. Any failure, including a bad address, ends in close(), which
	 * nulls the socket and streams. This method does not set isconnect to true itself.
	 */
	public boolean connect(String bluetoothAddress)
	{
		// Marks discovery as finished for anyone polling is_discoveryFinished, since the next step
		// stops any running scan.
		set_discoveryFinished(true);

		boolean connected = false;//是否连接成功
        // 防止进入搜索
        if(btAdapt!=null) btAdapt.cancelDiscovery();
        if (BluetoothAdapter.checkBluetoothAddress(bluetoothAddress))
        {
            // MAC地址验证通过
            btDev = btAdapt.getRemoteDevice(bluetoothAddress);//获取远程蓝牙设备
            try
            {
                if (!this.isconnect)//创建之前判断是否已经连接
                {
                    if (btDev != null)// 判断设备是否存在
                    {
                        UUID uuid = UUID.fromString(SPP_UUID);//串口服务UUID
                        btSocket = btDev.createRfcommSocketToServiceRecord(uuid);//建立蓝牙连接
                        btSocket.connect();//进行无限等待阻塞,直到建立连接或捕捉到异常信息
                        outStream = btSocket.getOutputStream();//获取蓝牙输出流
                        inStream = btSocket.getInputStream();//获取蓝牙输入流
                        System.out.println("连接成功！");
                        connected = true;//连接成功
                    }
                }
                else
                    connected = true;
            }
            catch (Exception e)
            {
                System.out.println("连接失败，原因："+e);
            }
        }

        // close also resets isconnect to false, so a later call tries a fresh connection instead
        // of returning early.
        if (!connected)
        {
			close();
        }
        return connected;
	}
	public void openBluetooth() {
		if(btAdapt!=null && !btAdapt.isEnabled()){
			btAdapt.enable();
		}
	}

	public void closeBluetooth() {
		if(btAdapt!=null && btAdapt.isEnabled()){
			btAdapt.disable();
		}
	}

	public BluetoothDevice connectDevice()
	{
		return btDev;
	}

	/**
	 * Closes the socket first, then the streams, nulling each reference so socketIsClosed then
	 * reports closed. If any close throws, the remaining references stay set and isconnect is put
	 * back to true.
	 */
	public void close()
	{
		isconnect = false;
		try
		{
		    if(btAdapt!=null) btAdapt.cancelDiscovery();
            if (btSocket != null)
            {
                btSocket.close();
                btSocket = null;
            }
            if (inStream != null)
            {
                inStream.close();
                inStream = null;
            }
            if (outStream != null)
            {
                outStream.close();
                outStream = null;
            }
		}
        catch (Exception e)
        {
        	isconnect = true;
            System.out.println("关闭连接失败，原因："+e);
        }
	}

	/**
	 * Receive buffer size; the length byte of a reply is read as unsigned (0 to 255), so any frame
	 * fits.
	 */
	private final int MAX=256;
	/**
	 * Reads one reply frame: byte 0 must be 'f' and byte 1 is the frame's total length, counting
	 * both header bytes. It polls for data in 50 ms steps and returns null once more than five
	 * whole seconds have passed, which is about six seconds because of integer division. A first
	 * byte other than 'f', or any exception, yields null. Example: the header 'f', 0x0A makes it
	 * read 8 more bytes from index 2 and return a 10-byte array.
	 */
	public byte[] ReceiveData()
	{
		byte[] receiveData=null;
        try
        {
            if (inStream != null)
            {
                long start = new Date().getTime();
                byte[] buffer = new byte[MAX];//数据长度<256
                int b1=0,b2=0;
                // The loop runs while nothing has been read and the link reports open;
                // socketIsClosed refreshes isconnect before isConnect reads it.
                while (b1 < 1 && !socketIsClosed() && isConnect())
                {
	                while (inStream.available() == 0 )
	                {
	                    long end = new Date().getTime();
	                    long timesCount = (end - start) / 1000;//毫秒转化秒，时间处理
	                    if (timesCount > 5) return null;
	                    Thread.sleep(50);// 暂停一会儿后再读取，防止出现读取不完全的情况
	                }
	                // Asks for at most two header bytes; a one-byte read is topped up just below.
	                b1 = inStream.read(buffer, 0, 2);// 一次性读取2个字节，解析获取数据长度
	                if (b1 > 0) break;
                }
                if (b1>0)
                {
                    if (buffer[0] != 'f')//不是打印机返回数据
                        return receiveData;
                    if (b1 == 1)//只读到1个字节时，补读第二字节
                    {
                        Thread.sleep(500);// 暂停一会儿后再读取，防止出现不完全的情况
                        b2 = inStream.read(buffer, b1, 1);//读取第二字节b[1]
                        b1 += b2;
                    }
                    b2 = inStream.read(buffer, 2, (buffer[1] & 0xff) - 2);//从b[2]开始读取剩余数据，b[1]为数据总长度
                    b1 += b2;
                    // read may return fewer bytes than asked, so it keeps reading after 500 ms
                    // pauses until the count equals the total from the header.
                    while (b1 != (buffer[1] & 0xff))
                    {
                        Thread.sleep(500);
                        b2 = inStream.read(buffer, b1, (buffer[1] & 0xff) - b1);//读取数据到b[b1]位置，长度为数据总长度
                        b1 += b2;
                    }
                    receiveData = new byte[b1];
                    System.arraycopy(buffer, 0, receiveData, 0, b1);
                }
            }
        }
        catch (Exception e)
        {
            System.out.println("接收信息失败，原因："+e);
        }
		return receiveData;
	}

	/**
	 * Writes the whole array and returns its length, or -1 when the stream or array is null or a
	 * write fails; a failed write also closes the connection. Arrays longer than 4096 bytes go out
	 * in 4096-byte chunks with 5 ms pauses. For example, 10000 bytes are sent as 4096, 4096 and a
	 * final 1808, while exactly 8192 gives two chunks and no tail. Exactly 4096 bytes takes the
	 * single-write path.
	 */
	public int SendData(byte[] sendData)
	{
        int length = -1;
        try
        {
        	if (outStream != null && sendData!=null)
        	{
            	if (sendData.length > 4*1024)
            	{
                	int remainingCount = sendData.length;
                	int curIndex = 0;
                	while (curIndex < sendData.length && remainingCount >=4*1024)
                	{
                		outStream.write(sendData, curIndex,  4*1024);
                		remainingCount -= 4*1024;
                		curIndex += 4*1024;
                    	Thread.sleep(5);
                	}
                	//把最后一包的数据发送掉
                	if (remainingCount > 0)
                	{
                        Thread.sleep(5);
                        outStream.write(sendData, sendData.length-remainingCount, remainingCount);
                	}
	        	}
	        	else
	        		outStream.write(sendData, 0, sendData.length);
            	outStream.flush();
            	length = sendData.length;//记录发送数据长度！
        	}
		} catch (Exception e) {
			close();
			System.out.println("发送信息失败，原因："+e);
		}
        return length;
	}
	
	/**
	 * Encodes the string in the chosen charset, using UTF-8 for UTF8 and any other value. It
	 * returns the encoded byte count, not the character count, or -1 on a null stream or any
	 * failure. Unlike the byte-array overload, a failure here does not close the link.
	 */
	public int SendData(String str,Bluetooth.charsetType type_charset)
	{
		int length = -1;
        try
        {
            if (outStream != null )
            {
            	byte[] buf=null;
            	switch(type_charset)
            	{
            		case GB2312:buf = str.getBytes("GB2312");break;
            		case GBK:buf = str.getBytes("GBK");break;
            		case UTF8:
            		default:buf = str.getBytes("UTF-8");break;
            	}
	        	outStream.write(buf);
	            outStream.flush();
	            length = buf.length;//记录发送数据长度！
          }
		 } catch (Exception e) {
			 System.out.println("发送信息失败，原因："+e);
		 }
		 return length;
	}

	public int ReceiveData(String str,Bluetooth.charsetType type_charset)
	{
		int length = -1;
        try
        {
            if (inStream != null)
            {
            	byte[] buf=null;
            	switch(type_charset)
            	{
            		case GB2312:buf = str.getBytes("GB2312");break;
            		case GBK:buf = str.getBytes("GBK");break;
            		case UTF8:
            		default:buf = str.getBytes("UTF-8");break;
            	}
            	length = inStream.read(buf);//记录读取数据长度！
          }
		 } catch (Exception e) {
			 System.out.println("接收信息失败，原因："+e);
		 }
		 return length;
	}
	/**
	 * Selects the text encoding used by the string overloads.
	 */
	public enum charsetType
	{
		GB2312,
		GBK,
		UTF8
	}
}
