/*
 * Robolectric tests that print through WwPrint.printLable, or directly through
 * ixvodorPrinterOperateAPI, on printer types other than P30 and then check what each printer
 * received. Socket printers come from PrinterTestSupport.bondDevice, and a printer object records
 * labels from the returned socket end. Service printers are installed in the shadow package
 * manager and mapped to service objects through the shadow application. Most tests wait on an idle
 * helper for the print, which runs asynchronously, then compare decoded QR text, XML fields,
 * dark-pixel counts or a toast with what was sent.
 */
package Jack.IxvodorPrinterHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Environment;
import android.os.Looper;

import com.ixvodor.wewinprinter2015_api.ixvodorPrinterBlockParamHelper;
import com.ixvodor.wewinprinter2015_api.ixvodorPrinterLabelParamHelper;
import com.ixvodor.wewinprinter2015_api.ixvodorPrinterOperateAPI;
import com.jalbevex.tools.quicktools.AppTestSupport;
import com.jalbevex.tools.quicktools.PrinterTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.net.Socket;
import java.util.Collections;

import printer.H50PrinterServiceStandIn;
import printer.LabelPrinterStandIn;
import printer.P70PrinterStandIn;
import printer.SerialPrinterServiceStandIn;
import printer.W10PrinterStandIn;

/** WwPrint.printLable to the library's other printers: P70, W10, the H50 printer service and the serial-port service. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PrinterTestSupport.PrinterSocketShadow.class)
public class OtherPrintersTest {
    private Activity activity;
    private ShadowApplication app;
    /**
     * JUnit creates a new instance for each test, so each test has its own WwPrint, and tearDown
     * closes it.
     */
    private final WwPrint wwPrint = new WwPrint();

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume so that it can serve as the
        // print context.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        app = shadowOf(activity.getApplication());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the library's print log goes there, not to the machine's system folder
    }

    @After
    public void tearDown() throws Exception {
        wwPrint.close();
        AppTestSupport.resetXutils();
    }

    @Test
    public void p70PrinterGetsTheLabelAsXmlWithItsImage() throws Exception {
        P70PrinterStandIn printer = new P70PrinterStandIn();
        Socket printerEnd = PrinterTestSupport.bondDevice("P70 Printer");
        // Both streams are served, so this printer reads the job and can answer on the same
        // socket.
        printer.serve(printerEnd.getInputStream(), printerEnd.getOutputStream());

        // This printer uses the overload that takes an extra list, which is empty here. The test
        // expects 3 when the print goes ahead.
        assertEquals(3, wwPrint.printLable(Collections.singletonList(PrinterTestSupport.locationLabel("P-70")),
                Collections.emptyList(), 1, -1, activity));
        PrinterTestSupport.idleUntilPrinted(() -> printer.labels().size(), 1);
        // The label arrives as XML text that carries a 400 x 280 label size.
        assertTrue(printer.labels().get(0).contains("<width>400</width>"));
        assertTrue(printer.labels().get(0).contains("<height>280</height>"));
        // Decoding the QR code from the image that was sent shows the bitmap arrived intact, not
        // just the XML around it.
        assertEquals("P-70", PrinterTestSupport.decodeQr(printer.images().get(0)));
    }

    @Test
    public void w10PrinterGetsTheLabelAsTextRaster() throws Exception {
        W10PrinterStandIn printer = new W10PrinterStandIn();
        // Only the input stream is served here, because this printer object only reads from the
        // link.
        printer.serve(PrinterTestSupport.bondDevice("IXVODOR W10").getInputStream());
        Bitmap label = PrinterTestSupport.locationLabel("W-10");

        assertEquals(3, wwPrint.printLable(Collections.singletonList(label), 1, -1, activity));
        AppTestSupport.idleUntil(() -> printer.labels().size() == 1, 10000);
        // Equal dark-pixel counts show that the raster the printer received matches the bitmap
        // that was drawn.
        assertEquals(PrinterTestSupport.darkPixels(label), PrinterTestSupport.darkPixels(printer.labels().get(0)));
    }

    @Test
    public void p70JobPassesAnEmptyLabelAndTurnsTextByTheDirection() throws Exception {
        P70PrinterStandIn printer = new P70PrinterStandIn();
        Socket printerEnd = PrinterTestSupport.bondDevice("P70 Printer");
        printer.serve(printerEnd.getInputStream(), printerEnd.getOutputStream());
        ixvodorPrinterOperateAPI api = new ixvodorPrinterOperateAPI(activity);
        // Opens the Bluetooth link to the first bonded device, which is the one bondDevice has
        // just registered.
        assertTrue(api.doOpenConnection(ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType.bluetooth,
                BluetoothAdapter.getDefaultAdapter().getBondedDevices().iterator().next()));
        Paint paint = new Paint();
        paint.setTextSize(30f);
        ixvodorPrinterBlockParamHelper text = new ixvodorPrinterBlockParamHelper();
        text.setViewType(ixvodorPrinterBlockParamHelper.ViewTypeEnum.text);
        text.setPaint(paint);
        text.setBlockTextParamList(new String[]{"A1", null});
        text.setWidth(100);
        text.setHeight(40);
        text.setRotation(180);
        ixvodorPrinterLabelParamHelper label = new ixvodorPrinterLabelParamHelper();
        label.setBlockParam(text);
        api.setLabelWidth(400);
        api.setLabelHeight(280);
        // Direction 3 stands for 270 degrees. Added to the block's 180, that gives 450, or 90
        // after taking it mod 360, and the check below expects that as rotation 1.
        api.setPrintDirect(3);
        // Two labels are requested and the empty one comes first. Because the first label the
        // printer records is the rotated text label, the empty one was passed over.
        api.setPrintListCount(2);
        // The first label has no blocks.
        api.setISetLabelParamListThread(list -> new Thread(() -> {
            list.add(new ixvodorPrinterLabelParamHelper());
            list.add(label);
        }));

        api.doOperatePrinter(activity);
        PrinterTestSupport.idleUntilPrinted(() -> printer.labels().size(), 1);
        assertTrue(printer.labels().get(0).contains("<rotation>1</rotation>")); // 180 + 270 is a quarter turn
        api.doCloseConnection();
    }

    @Test
    public void w10PrintsAWideLabelAndDropsALinkThatFailed() throws Exception {
        W10PrinterStandIn printer = new W10PrinterStandIn();
        printer.serve(PrinterTestSupport.bondDevice("IXVODOR W10").getInputStream());
        // Builds a 480 x 280 label, with the QR label drawn 80 pixels in from the left edge.
        Bitmap label = Bitmap.createBitmap(480, 280, Bitmap.Config.ARGB_8888);
        new Canvas(label).drawBitmap(PrinterTestSupport.locationLabel("W-12"), 80, 0, null);

        assertEquals(3, wwPrint.printLable(Collections.singletonList(label), 1, -1, activity));
        AppTestSupport.idleUntil(() -> printer.labels().size() == 1, 10000);
        assertEquals(PrinterTestSupport.darkPixels(label), PrinterTestSupport.darkPixels(printer.labels().get(0)));

        PrinterTestSupport.printerSocket().close(); // the link drops
        // With the socket closed, the print cannot go through, so the test expects 2 instead of 3.
        assertEquals(2, wwPrint.printLable(Collections.singletonList(label), 1, -1, activity));
        assertNull(Common.bluetooth_w10); // the next print connects again
    }

    @Test
    public void h50PrinterServicePrintsTheLabelsItIsBoundWith() throws Exception {
        // A bonded device named H50 exists, but the label is checked at the bound service object
        // rather than at a socket.
        PrinterTestSupport.bondDevice("H50");
        H50PrinterServiceStandIn service = new H50PrinterServiceStandIn();
        ComponentName printService = new ComponentName("com.ixvodor.server", "com.ixvodor.server.PrinterService");
        install(printService, "com.ixvodor.server.Printer");
        // The service is installed with the action filter and mapped to this object, so binding to
        // that component returns this service.
        app.setComponentNameAndServiceForBindService(printService, service);

        assertEquals(3, wwPrint.printLable(Collections.singletonList(PrinterTestSupport.locationLabel("H-50")), 1, -1, activity));
        // The intent read from the shadow application must carry the action that install
        // registered.
        Intent bound = app.getNextStartedService();
        assertEquals("com.ixvodor.server.Printer", bound.getAction());
        // onBind is called by hand with the intent the library sent. Idling the main looper then
        // lets the queued work run before the toast and the label are checked.
        service.onBind(bound);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已打印1张标签", ShadowToast.getTextOfLatestToast());
        assertEquals("H-50", PrinterTestSupport.decodeQr(service.labels().get(0)));
    }

    @Test
    public void phoneNamedH50PrintsThroughItsSerialPortService() throws Exception {
        // The phone's own Bluetooth name, together with the serial-port service listed as running
        // and installed below, is what the test name ties to printing through that service.
        BluetoothAdapter.getDefaultAdapter().setName("H50 Phone");
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName("com.ixvodor.wewinprinter", "com.ixvodor.wewinprinter.service.ixvodorPrinterService");
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        install(running.service, "com.ixvodor.wewinprinter.service.ixvodorPrinterService");
        LabelPrinterStandIn printer = new LabelPrinterStandIn("LABEL 50x35", 100);
        app.setComponentNameAndServiceForBindService(running.service, new SerialPrinterServiceStandIn(printer));
        // Makes bindService call onServiceConnected synchronously, so the connection exists
        // without idling the looper.
        app.setBindServiceCallsOnServiceConnectedDirectly(true);
        Bitmap label = PrinterTestSupport.locationLabel("S-04");

        assertEquals(3, wwPrint.printLable(Collections.singletonList(label), 1, -1, activity));
        PrinterTestSupport.idleUntilPrinted(printer, 1);
        assertEquals(PrinterTestSupport.darkPixels(label), PrinterTestSupport.darkPixels(printer.labels().get(0)));
    }

    /** The service's app is installed on the phone, its service declaring the action the library binds. */
    private void install(ComponentName service, String action) {
        // Registering the component and then an intent filter with the action lets an intent
        // carrying that action resolve to this service.
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        packages.addServiceIfNotPresent(service);
        packages.addIntentFilterForService(service, new IntentFilter(action));
    }
}
