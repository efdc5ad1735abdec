/*
 * Calls BluetoothDevice's bonding and PIN methods through reflection and returns the boolean they
 * report. createBond and removeBond look up a public no-argument method and pass any lookup or
 * invocation exception on to the caller. setPin looks up a declared method taking the PIN's bytes,
 * encoded in the platform default charset; it logs any exception and then returns false.
 */
package Jack.IxvodorPrinterHelper;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

import java.lang.reflect.Method;

/**
 *
 * 工具方法类 创建和移除配对要利用反射的机制，具体可以参考 BluetoothDevice里的createBond()和removeBond()方法
 *
 */
public class BluetoothHelper
{
	/**
	 * 与设备配对
	 */
	static public boolean createBond(BluetoothDevice btDevice) throws Exception {
		Class<?> btDeviceClass = btDevice.getClass();
		Method bondMethod = btDeviceClass.getMethod("createBond");
		return (Boolean) bondMethod.invoke(btDevice);
	}

	/**
	 * 与设备解除配对
	 */
	static public boolean removeBond(BluetoothDevice btDevice) throws Exception {
		Class<?> btDeviceClass = btDevice.getClass();
		Method removeBondMethod = btDeviceClass.getMethod("removeBond");
		return (Boolean) removeBondMethod.invoke(btDevice);
	}

	public static boolean setPin(BluetoothDevice device, String pin) throws Exception {
		boolean result = false;
		try {
			Method setPinMethod = device.getClass().getDeclaredMethod("setPin",  byte[].class);
			Boolean returnValue = (Boolean) setPinMethod.invoke(device, new Object[] {pin.getBytes()});
			Log.e("returnValue", "setPin:" + returnValue);
			result = returnValue.booleanValue();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
