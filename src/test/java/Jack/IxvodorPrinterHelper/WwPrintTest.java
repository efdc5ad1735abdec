/*
 * Robolectric tests of WwPrint.printLable against a printer object that
 * PrinterTestSupport.bondPrinter bonds as a P30-type device. Each test prints one QR location
 * label and waits with idleUntilPrinted until the printer has recorded it. It then checks one
 * effect: the daily log workbook on the shadowed external storage, that a bonded device with no
 * name is skipped, or that darkness and close reach the printer.
 */
package Jack.IxvodorPrinterHelper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Environment;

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
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Locale;

import jxl.Workbook;
import printer.LabelPrinterStandIn;

/** The app's label print call, WwPrint.printLable(labels, 1, -1, context), to a bonded P30-type printer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PrinterTestSupport.PrinterSocketShadow.class)
public class WwPrintTest {
    private Activity activity;
    private LabelPrinterStandIn printer;
    /**
     * JUnit creates a new test instance for each test, so each test gets its own WwPrint.
     */
    private final WwPrint wwPrint = new WwPrint();

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Bonding here makes this printer the only bonded device before any test runs.
        // bondedDeviceWithoutANameIsPassedOver reads it back as the first entry of the bonded set.
        printer = PrinterTestSupport.bondPrinter("P30 Printer");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the library's print log goes there, not to the machine's system folder
    }

    @After
    public void tearDown() throws Exception {
        AppTestSupport.resetXutils();
    }

    @Test
    public void printedLabelIsLoggedInTheDaysWorkbook() throws Exception {
        wwPrint.printLable(Collections.singletonList(PrinterTestSupport.locationLabel("B-02")), 1, -1, activity);
        PrinterTestSupport.idleUntilPrinted(printer, 1);

        // The file name uses today's date as yyyyMMdd. Locale.US keeps the digits ASCII whatever
        // the machine's locale is.
        File log = new File(Environment.getExternalStorageDirectory(), "wewinprinter2015/logs/log_"
                + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + ".xls");
        Workbook book = Workbook.getWorkbook(log);
        // The sheet is named after the label (none here); only text blocks fill cells, and this label is an image.
        assertArrayEquals(new String[]{"Sheet1"}, book.getSheetNames());
        assertEquals(0, book.getSheet(0).getRows());
        book.close();
    }

    @Test
    public void bondedDeviceWithoutANameIsPassedOver() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice unnamed = ShadowBluetoothDevice.newInstance("00:11:22:33:44:77"); // its name is not known yet
        // The LinkedHashSet keeps insertion order, so the unnamed device comes before the printer
        // for anything that walks the bonded set in order.
        shadowOf(adapter).setBondedDevices(new LinkedHashSet<>(Arrays.asList(unnamed, adapter.getBondedDevices().iterator().next())));

        // The test expects 3, meaning the print still goes ahead with the unnamed entry first.
        assertEquals(3, wwPrint.printLable(Collections.singletonList(PrinterTestSupport.locationLabel("D-04")), 1, -1, activity));
        PrinterTestSupport.idleUntilPrinted(printer, 1);
    }

    @Test
    public void darknessGoesToThePrinterAndCloseClosesTheSocket() throws Exception {
        wwPrint.printLable(Collections.singletonList(PrinterTestSupport.locationLabel("C-03")), 1, -1, activity);
        PrinterTestSupport.idleUntilPrinted(printer, 1);

        // SetDuck(15) must reach the printer, which reports it back as darkness 15.
        wwPrint.SetDuck(15, activity);
        assertEquals(15, printer.darkness());

        wwPrint.close();
        // The phone's socket is checked at once. The printer's own closed flag is polled for up to
        // 5 seconds because the printer's serving side sets it.
        assertFalse(PrinterTestSupport.printerSocket().isConnected());
        AppTestSupport.idleUntil(printer::closed, 5000);
    }
}
