package Jack.IxvodorPrinterHelper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.jalbevex.tools.quicktools.AppTestSupport;
import com.jalbevex.tools.quicktools.PrinterTestSupport;
import com.jalbevex.tools.quicktools.view.ZXingUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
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
    private final WwPrint wwPrint = new WwPrint();

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        printer = PrinterTestSupport.bondPrinter("P30 Printer");
    }

    @After
    public void tearDown() throws Exception {
        AppTestSupport.resetXutils();
    }

    @Test
    public void locationLabelReachesThePrinterAsItsDotRows() throws Exception {
        Bitmap label = locationLabel("A-01-03");
        assertEquals(3, wwPrint.printLable(Collections.singletonList(label), 1, -1, activity));
        PrinterTestSupport.idleUntilPrinted(printer, 1);

        Bitmap printed = printer.labels().get(0);
        assertEquals(darkPixels(label), darkPixels(printed));
        assertEquals("A-01-03", decodeQr(printed));
        assertEquals(99, printer.labelsLeft());
    }

    @Test
    public void printedLabelIsLoggedInTheDaysWorkbook() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        wwPrint.printLable(Collections.singletonList(locationLabel("B-02")), 1, -1, activity);
        PrinterTestSupport.idleUntilPrinted(printer, 1);

        File log = new File(Environment.getExternalStorageDirectory(), "wewinprinter2015/logs/log_"
                + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + ".xls");
        Workbook book = Workbook.getWorkbook(log);
        // The sheet is named after the label (none here); only text blocks fill cells, and this label is an image.
        assertArrayEquals(new String[]{"Sheet1"}, book.getSheetNames());
        assertEquals(0, book.getSheet(0).getRows());
        book.close();
    }

    @Test
    public void darknessGoesToThePrinterAndCloseClosesTheSocket() throws Exception {
        wwPrint.printLable(Collections.singletonList(locationLabel("C-03")), 1, -1, activity);
        PrinterTestSupport.idleUntilPrinted(printer, 1);

        wwPrint.SetDuck(15, activity);
        assertEquals(15, printer.darkness());

        wwPrint.close();
        assertFalse(PrinterTestSupport.printerSocket().isConnected());
        AppTestSupport.idleUntil(printer::closed, 5000);
    }

    /** The 400x280 label CreateQRCodeActivity prints: a 175-pixel QR code at (112, 0) on a clear bitmap. */
    private static Bitmap locationLabel(String text) {
        Bitmap bitmap = Bitmap.createBitmap(400, 280, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawBitmap(ZXingUtils.createQRImage(text, 175, 175), 112, 0, new Paint());
        return bitmap;
    }

    /** '#' where a pixel is opaque with a colour channel below half, as the printer would burn a dot. */
    private static String darkPixels(Bitmap bitmap) {
        StringBuilder rows = new StringBuilder();
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int p = bitmap.getPixel(x, y);
                boolean dark = Color.alpha(p) > 0 && (Color.red(p) < 128 || Color.green(p) < 128 || Color.blue(p) < 128);
                rows.append(dark ? '#' : '.');
            }
            rows.append('\n');
        }
        return rows.toString();
    }

    static String decodeQr(Bitmap bitmap) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }
}
