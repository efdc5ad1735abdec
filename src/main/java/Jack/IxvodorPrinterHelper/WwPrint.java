/*
 * Picks a printer type from this device's own Bluetooth name or from the names of bonded devices,
 * then sends the label bitmaps to the matching handler: p30, p70, w10, or an external print
 * service reached by binding. The detected type is kept in printerType across calls, and close()
 * and SetDuck() read it, so they act on whichever printer the last printLable call found. On the
 * service path the real outcome arrives later in a ServiceConnection callback, which shows it as a
 * toast and then unbinds.
 */
package Jack.IxvodorPrinterHelper;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.RemoteException;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class WwPrint {
    private IService iService;
    private String result;
    ServiceConnection conn;
    Context context;
    protected String deviceMask = "";
    protected boolean chkBounded = false;
    /**
     * Starts at -1, so until a print has set a type close() does nothing and SetDuck goes to p30;
     * a value also survives into later calls whose scan matches nothing.
     */
    private int printerType = -1;//记录打印机类型 0 表示P1200/H50 printer、1表示H50服务、2表示P30/P50、3表示W10、4表示本机H50串口、5表示P70
    PrinterP30 p30 = new PrinterP30();
    PrinterW10 w10 = new PrinterW10();
    PrinterP70 p70 = new PrinterP70();
    /**
     * Reset to 0 on each bind and set to 1 on unbind, so the unbind runs once per bind whether the
     * callback or close() gets there first.
     */
    int connState = 0;//服务绑定的连接状态 1表示已释放
    
    /**
     * Types 0 and 2 share the p30 handler; type 4 (local serial port) and the unset value -1 fall
     * through without closing anything.
     */
    public void close(){
        if(printerType == 0){
            p30.Close();
        }else if(printerType == 1){
            unBindServiceConnect();
        }else if(printerType == 2){
            p30.Close();
        }else if(printerType == 3){
            w10.Close();
        }else if (printerType==5){
            p70.Close();
        }
    }
    /**
     * 設定打印黑度
     * 
     * @param heidu 黑度
     * @param context
     */
    public void SetDuck(int heidu, Context context)
    {
        // Only type 5 goes to p70; every other value, including the unset -1, adjusts p30.
        if (printerType == 5) {
            p70.heiduSet(heidu, context);
        }else{
            p30.heiduSet(heidu, context);
        }
    }
    
    // 把大圖分割成高200的小圖
    private List<Bitmap> mixBitmap(Bitmap bitmap) 
    {
        // Example: a height of 450 gives pageCnt 2 and lastHeight 50, so slices of 200, 200 and 50
        // rows; a height under 200 yields a single slice.
        int pageHeight = 200;
        List<Bitmap> bitmaps = new ArrayList<Bitmap>();

        int pageCnt = bitmap.getHeight() / pageHeight;
        int lastHeight = bitmap.getHeight() % pageHeight;
         
        for (int i = 0; i < pageCnt; i++){
             bitmaps.add(Bitmap.createBitmap(bitmap, 0, i *    pageHeight, bitmap.getWidth(), pageHeight));
        }
        if (lastHeight > 0) {
            Bitmap lastBitmap = Bitmap.createBitmap(bitmap, 0, pageCnt * pageHeight, bitmap.getWidth(), lastHeight);
            bitmaps.add(lastBitmap);
        }
        return bitmaps;
    }
    
 // H50
    private HashMap<String, Object> getPrintHashMap(Bitmap bitmap){
        // Builds the shape sent to the service: a map whose "image" key holds a one-element list
        // with the left/top offsets, rotation and PNG bytes of one bitmap.
        HashMap<String, Object> map = new HashMap<String, Object>();
        List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
        HashMap<String, Object> tmap = new HashMap<String, Object>();
        tmap.put("left", 5);
        tmap.put("top", 10);
        tmap.put("rotate", 0);
        tmap.put("img", Bitmap2Bytes(bitmap));
        list.add(tmap);
        map.put("image", list);
        return map;
    }
    
    private byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 100 has no effect on the output.
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }
    private int PrintContent_H50(ArrayList<HashMap<String, Object>> printHashtable,int cnt,Context context,int modelWidth,int modelHeight,int ddfGap){
        this.context=context;
        final Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        // Replaces the ACTION_SEND_MULTIPLE given to the constructor; only this action string is
        // used for resolving the service.
        intent.setAction("com.ixvodor.server.Printer");
        // Android 5+ binds only explicit service intents: name the installed service of this action.
        ResolveInfo printService = context.getPackageManager().resolveService(intent, 0);
        // If nothing resolves, the intent stays implicit and the bind below depends on the
        // platform accepting it.
        if (printService != null) intent.setClassName(printService.serviceInfo.packageName, printService.serviceInfo.name);
        intent.putExtra("modelWidth",modelWidth);
        intent.putExtra("modelHeight", modelHeight);
        intent.putExtra("printCount",cnt);
        intent.putExtra("ddfGap", ddfGap);
        intent.putExtra("printHashtable", printHashtable);
        // Cleared before the new connection is stored so unBindServiceConnect will act on it.
        connState = 0;
        this.conn = new ServiceConnection() {
              public void onServiceDisconnected(ComponentName name) {iService = null;}
              // Runs later, after bindService has already returned; the finally unbinds even when
              // the remote call throws, and the toast then shows either the service's reply or the
              // exception message.
              public void onServiceConnected(ComponentName name, IBinder boundService) {
                 try {
                   iService = IService.Stub.asInterface(boundService);
                   if (iService != null) {result = iService.callMethodInService();} 
                   else {result = "访问打印接口为空";}
                 } 
                 catch (RemoteException e){ result = e.getMessage();}
                 finally { unBindServiceConnect();}
                 Toast.makeText(context, result, Toast.LENGTH_LONG).show();
               }
        };
        context.bindService(intent, conn,Context.BIND_AUTO_CREATE);
         // Always 3 once the bind request is made; success or failure of the remote print is
         // reported only through the toast.
         return 3;
    }
    
    private void unBindServiceConnect(){
        // Both checks keep a second call, or a call after the callback unbound, from unbinding
        // twice.
        if(this.conn != null && connState != 1){ 
            this.context.unbindService(conn);
            this.conn = null;
            connState = 1;
        }
    }

    /**
     * 按已配对的打印机类型打印标签，支持P70
     * 
     * @param bitmaps 要打印的标签图片
     * @param rfidstrList 仅P70使用
     * @param pagewidth
     * @param ddfGap
     * @param context
     * @return 0 蓝牙未开启，-1 没有图片，其他为打印结果
     * @throws Exception
     */
    public int printLable(List<Bitmap> bitmaps, List<String> rfidstrList,int pagewidth, int ddfGap, Context context) throws Exception 
    {
        // Stays 1 when printerType matches no branch below, for example -1 on a first call where
        // no bonded name matches.
        int prtResult = 1;
        if (bitmaps.size() > 0) {
            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            // This reads the phone's own adapter name, so a handset named like an H50 goes to the
            // serial-port path even with Bluetooth off.
            String devName = mBluetoothAdapter.getName().toLowerCase();
            if (devName.startsWith("h50")||devName.indexOf("ixvodor h5")>=0) {//特殊处理H50，不采用蓝牙连接方式
                printerType = 4;
            }else if (mBluetoothAdapter.isEnabled()) {
                Set<BluetoothDevice> devices = mBluetoothAdapter.getBondedDevices();
                // The first bonded device that matches any rule wins, and the order of the checks
                // decides overlaps. A name with both "ixvodor" and "p70" becomes type 3. If nothing
                // matches, printerType keeps its value from an earlier call.
                for (BluetoothDevice bluetoothDevice : devices){
                    devName = bluetoothDevice.getName();
                    if (devName == null) continue;
                    devName = devName.toLowerCase();
                    // "h50 printer" is tested before plain "h50", so such names map to type 0, not
                    // to the service type 1.
                    if(devName.indexOf("p1200")>=0){
                        printerType = 0;
                        break;
                    }else if (devName.indexOf("h50 printer")>=0 || devName.indexOf("ixvodor h5")>=0) {
                        printerType = 0;
                        break;
                    }else if(devName.indexOf("h50")>=0){
                        printerType = 1;
                        break;
                    }else if (devName.indexOf("p30")>=0 || devName.indexOf("p50")>=0) {
                        printerType = 2;
                        break;
                    }else if (devName.indexOf("ixvodor")>=0) {
                        printerType = 3;
                        break;
                    }else if(devName.indexOf("p70")>=0)//由于P50/W10均有Wewin的识别
                    {
                        printerType = 5;
                        break;
                    }
                }
            }else{
                return 0;
            }
            
            // Only types 5, 4, 0, 2, 3 and 1 have a branch; rfidstrList is passed on for P70
            // alone.
            if(printerType==5)
            {
                prtResult= p70.LabelPrintP70(bitmaps,rfidstrList,pagewidth,ddfGap,context,"");
            }else if (printerType==4) {
                prtResult= p30.LabelPrintP30Serialport(bitmaps,pagewidth,ddfGap,context,"");
            }else if (printerType == 0 || printerType ==2) {
                prtResult= p30.LabelPrintP30(bitmaps,pagewidth, ddfGap, context,"");
            } else if (printerType == 3) {//W10
                prtResult= w10.LabelPrint(bitmaps, pagewidth, ddfGap);
            }else if (printerType == 1){//h50
                // These end up as the last bitmap's size and are sent once for the whole batch;
                // with bitmaps of 400x200 then 400x300, the service gets 400 by 300.
                int h50_w=0,h50_h=0;
                ArrayList<HashMap<String, Object>> printHashtable = new ArrayList<HashMap<String, Object>>();
                for (Bitmap bitmap : bitmaps) {
                    h50_w = bitmap.getWidth();
                    h50_h = bitmap.getHeight();
                    printHashtable.add(getPrintHashMap(bitmap));
                }
                // Returns straight away with the bind result, skipping prtResult; the print count
                // is fixed at 1.
                return PrintContent_H50(printHashtable,1,context,h50_w,h50_h,ddfGap);
                
            }
        } else {
            prtResult = -1;
        }
        return prtResult;
    }
    /**
     * Same detection as the overload above but with no "p70" rule and no type 5 branch, so a type
     * 5 left from an earlier call falls through and returns 1 without printing.
     */
    public int printLable(List<Bitmap> bitmaps,int pagewidth, int ddfGap, Context context)throws Exception 
    {
        int prtResult = 1;

        if (bitmaps.size() > 0) {
            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            String devName = mBluetoothAdapter.getName().toLowerCase();
            if (devName.startsWith("h50")||devName.indexOf("ixvodor h5")>=0) {//特殊处理H50，不采用蓝牙连接方式
                printerType = 4;
            }else if (mBluetoothAdapter.isEnabled()) {
                Set<BluetoothDevice> devices = mBluetoothAdapter.getBondedDevices();
                // Without the "p70" rule a name containing only "p70" matches nothing here, and
                // the loop goes on to the next bonded device.
                for (BluetoothDevice bluetoothDevice : devices){
                    devName = bluetoothDevice.getName();
                    if (devName == null) continue;
                    devName = devName.toLowerCase();
                    if(devName.indexOf("p1200")>=0){
                        printerType = 0;
                        break;
                    }else if (devName.indexOf("h50 printer")>=0 || devName.indexOf("ixvodor h5")>=0) {
                        printerType = 0;
                        break;
                    }else if(devName.indexOf("h50")>=0){
                        printerType = 1;
                        break;
                    }else if (devName.indexOf("p30")>=0 || devName.indexOf("p50")>=0) {
                        printerType = 2;
                        break;
                    }else if (devName.indexOf("ixvodor")>=0) {
                        printerType = 3;
                        break;
                    }
                }
            }else{
                return 0;
            }

            // Type 4 comes only from the local adapter's name, so it is chosen before any bonded
            // device is looked at.
            if (printerType==4) {
                prtResult= p30.LabelPrintP30Serialport(bitmaps,pagewidth,ddfGap,context,"");
            }else if (printerType == 0 || printerType ==2) {
                prtResult= p30.LabelPrintP30(bitmaps,pagewidth, ddfGap, context,"");
            } else if (printerType == 3) {//W10
                prtResult= w10.LabelPrint(bitmaps, pagewidth, ddfGap);
            }else if (printerType == 1){//h50
                int h50_w=0,h50_h=0;
                ArrayList<HashMap<String, Object>> printHashtable = new ArrayList<HashMap<String, Object>>();
                for (Bitmap bitmap : bitmaps) {
                    h50_w = bitmap.getWidth();
                    h50_h = bitmap.getHeight();
                    printHashtable.add(getPrintHashMap(bitmap));
                }
                // As in the other overload, the service path returns 3 once binding starts and the
                // widths and heights sent are those of the last bitmap.
                return PrintContent_H50(printHashtable,1,context,h50_w,h50_h,ddfGap);
                
            }
        } else {
            // An empty list returns -1 before the adapter is touched, so Bluetooth state is not
            // checked for it.
            prtResult = -1;
        }
        return prtResult;
    }
}
