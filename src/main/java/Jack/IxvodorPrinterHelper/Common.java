/*
 * Holds one static Bluetooth instance for code that needs a shared connection.
 */
package Jack.IxvodorPrinterHelper;

public class Common {
	public static Bluetooth bluetooth_w10;//w10需要一个全局bluetooth
}
