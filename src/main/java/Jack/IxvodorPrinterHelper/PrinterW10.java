package Jack.IxvodorPrinterHelper;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import java.util.List;
import java.util.Set;

/**
 * Sends each label to a W10 as a 1-bit raster over one Bluetooth link, which is kept in
 * Common.bluetooth_w10 and reused across calls.
 */
public class PrinterW10
{
    /**
     * W10標籤機打印，逐張發送，遇到失敗即停止
     * 
     * @param bitmaps 要打印的標籤圖片
     * @param pagewidth 隨 W 指令發送的參數
     * @param ddfGap 未使用
     * @return 3 成功，2 失敗，-1 沒有圖片
     */
    public int LabelPrint(List<Bitmap> bitmaps,int pagewidth,int ddfGap)
    {
        // Stays -1 only when the list is empty.
        int prtResult = -1;
        for (Bitmap bitmap : bitmaps) 
        {
            prtResult = PrintContent_W10(bitmap, pagewidth, ddfGap,5);
            // The first label that does not return 3 stops the run, and the labels after it are
            // never sent.
            if(prtResult != 3){break;}
        }
        return prtResult;
    }
    
    // if you close the bluetooth you need to init again    
    public void Close()
    {
        // Common.bluetooth_w10 is cleared only if close() does not throw, so a failed close leaves
        // the old link in place for the next print.
        if(bluetooth != null){
            try {
                bluetooth.close();
                Common.bluetooth_w10 = null;
            } catch (Exception e) {
            }
        }
    }
    
    public Bluetooth bluetooth = new Bluetooth();
    private int PrintContent_W10(Bitmap prtbitmap, int pagewidth, int ddfGap,int retryTimes)
    {
        int prtResult = -1;
        try {
            try {
                
                // A stored link is reused without probing, so a dropped link only shows up as a
                // failed send.
                if (Common.bluetooth_w10 == null) {

                    BluetoothAdapter bthAdapter = BluetoothAdapter.getDefaultAdapter();
                    Set<BluetoothDevice> devices = bthAdapter.getBondedDevices();
                    for (BluetoothDevice bluetoothDevice : devices) 
                    {
                        // Matching is case-sensitive. If no bonded name contains "IXVODOR",
                        // deviceMask keeps its earlier value, which starts as "".
                        if (bluetoothDevice.getName() != null && bluetoothDevice.getName().indexOf("IXVODOR") >= 0) {
                            chkBounded=true;
                            bdtemp = bluetoothDevice;
                            deviceMask = bluetoothDevice.getAddress();
                            break;
                        }
                    }   
                    
                    bluetooth = new Bluetooth();
                    // At least 5 attempts are made, whatever the caller passes.
                    if(retryTimes < 5){retryTimes=5;}
                    
                    int sendResult = -1;
                    // A link is probed with "N\r" and connect runs only after a failed probe. So a
                    // connect in the last pass is never tested, and the result rests on the probe
                    // before it.
                    for (int i = 0; i < retryTimes; i++) {
                        
                        sendResult = bluetooth.SendData("N\r", Bluetooth.charsetType.GBK);
                        if(sendResult != -1){break;}
                        
                        bluetooth.connect(deviceMask);
                    }
                    if(sendResult == -1){return 2;}
                    
                    // The link is shared only after a probe has succeeded.
                    Common.bluetooth_w10 = bluetooth;
                }else {
                    bluetooth = Common.bluetooth_w10;
                }
            } catch (Exception e) {
                return 2;
            }
            
            int width = prtbitmap.getWidth();
            int height = prtbitmap.getHeight();
            // Redrawing onto an ARGB_8888 copy makes the getPixel comparisons below work on one
            // pixel format, whatever the source config is.
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bitmap);
            c.drawBitmap(prtbitmap, 0, 0, null);

            // Bytes per row are rounded up. For example, a width of 203 gives 25 + 1 = 26.
            int byteArrSize = width / 8;
            if (width % 8 > 0) {
                byteArrSize += 1;
            }
            // one bit per pixel: transparent or white -> 1, anything else -> 0
            byte imagedata[] = new byte[height * byteArrSize];
            for (int y = 0; y < height; y++) 
            {
                int rowStart = byteArrSize * y;
                String bString = "";
                for (int x = 0; x < width; x++) {
                    // Only exact opaque white or fully transparent pixels become 1. Near-white or
                    // semi-transparent pixels become 0.
                    if (bitmap.getPixel(x, y) == Color.TRANSPARENT || bitmap.getPixel(x, y) == Color.WHITE) {
                        bString += "1";
                    } else {
                        bString += "0";
                    }

                    if (bString.length() == 8) {
                        int d = Integer.parseInt(bString, 2);
                        // (x + 1) / 8 - 1 is the byte just completed. For example, x = 15 gives
                        // byte 1.
                        imagedata[rowStart + ((x + 1) / 8 - 1)] = (byte) (d & 0xff);
                        bString = "";
                    }
                }

                if (bString.length() > 0) {
                    // Leftover bits are padded with 1, the same value as white. For example, "010"
                    // becomes "01011111".
                    int padding = 8 - bString.length();
                    for (int i = 0; i < padding; i++) {
                        bString += "1";
                    }
                    int d = Integer.parseInt(bString, 2);
                    imagedata[byteArrSize * (y + 1) - 1] = (byte) (d & 0xff);
                }
            }
            // The order is N, then the GW header, then the raw rows, then CR, then W. Once the
            // link has dropped every send fails, so a failed W drops the shared link, and the next
            // print connects again.
            bluetooth.SendData("N\r", Bluetooth.charsetType.GBK);
            bluetooth.SendData("GW0,0," + byteArrSize + "," + height + ",", Bluetooth.charsetType.GBK);
            bluetooth.SendData(imagedata);
            bluetooth.SendData("\r", Bluetooth.charsetType.GBK);
            if (bluetooth.SendData("W" + pagewidth + "\r", Bluetooth.charsetType.GBK) == -1) {
                Common.bluetooth_w10 = null;
                return 2;
            }
            
            prtResult=3;
        } catch (Exception e) {
            prtResult = 2;
        }
        return prtResult;
    }
   
    /**
     * Set by the device lookup in PrintContent_W10. deviceMask holds the address passed to
     * connect.
     */
    public BluetoothDevice bdtemp = null;
    public String deviceMask = "";
    public boolean chkBounded = false;
}
