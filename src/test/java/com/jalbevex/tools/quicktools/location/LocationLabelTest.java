package com.jalbevex.tools.quicktools.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalbevex.tools.quicktools.AppTestSupport;
import com.jalbevex.tools.quicktools.PrinterTestSupport;
import com.jalbevex.tools.quicktools.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import printer.LabelPrinterStandIn;

/** Home's location row: type a location, see its QR code, print it on the bonded label printer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PrinterTestSupport.PrinterSocketShadow.class)
public class LocationLabelTest {

    @After
    public void tearDown() throws Exception {
        AppTestSupport.resetXutils();
    }

    @Test
    public void locationQrCodeIsShownAndPrintsOnTheBondedPrinter() throws Exception {
        LabelPrinterStandIn printer = PrinterTestSupport.bondPrinter("P30 Printer");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the library's print log goes there, not to the machine's system folder
        CreateLocationActivity location = Robolectric.buildActivity(CreateLocationActivity.class).setup().get();
        ((EditText) location.findViewById(R.id.kuweiEdt)).setText(" A-01-03 ");
        AppTestSupport.click(location.findViewById(R.id.createBtn));

        // The intent the location screen started, taken from its shadow, builds the QR screen
        // exactly as the app would open it.
        CreateQRCodeActivity qrCode = Robolectric.buildActivity(CreateQRCodeActivity.class,
                shadowOf(location).getNextStartedActivity()).setup().get();
        ImageView image = qrCode.findViewById(R.id.qrCodeImg);
        // Decoding the displayed bitmap proves the image really encodes the location, not just
        // that some image is shown.
        assertEquals("A-01-03", PrinterTestSupport.decodeQr(((BitmapDrawable) image.getDrawable()).getBitmap()));

        AppTestSupport.click(qrCode.findViewById(R.id.printQRBtn));
        // The success toast appears before the printer has the label, so the next line waits until
        // one label has arrived.
        assertEquals("打印成功", ShadowToast.getTextOfLatestToast());
        PrinterTestSupport.idleUntilPrinted(printer, 1);
        Bitmap printed = printer.labels().get(0);
        // Compares the count of dark pixels with a reference location label rendered by the test
        // support, then decodes the printed QR as well, so both layout and content are checked.
        assertEquals(PrinterTestSupport.darkPixels(PrinterTestSupport.locationLabel("A-01-03")), PrinterTestSupport.darkPixels(printed));
        assertEquals("A-01-03", PrinterTestSupport.decodeQr(printed));
    }

    @Test
    public void emptyOrNullLocationOpensNothing() throws Exception {
        CreateLocationActivity location = Robolectric.buildActivity(CreateLocationActivity.class).setup().get();
        EditText field = location.findViewById(R.id.kuweiEdt);
        // Whitespace only gives the notnone message, while the literal word "Null" gives notnull;
        // neither starts the QR screen.
        field.setText("  ");
        AppTestSupport.click(location.findViewById(R.id.createBtn));
        assertEquals(location.getString(R.string.notnone), ShadowToast.getTextOfLatestToast());
        field.setText("Null");
        AppTestSupport.click(location.findViewById(R.id.createBtn));
        assertEquals(location.getString(R.string.notnull), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(location).getNextStartedActivity());
    }

    @Test
    public void bluetoothOffOffersTheBluetoothSettings() throws Exception {
        // Bluetooth is disabled on the shadow adapter before printing, so the app must show its
        // tips dialog instead of connecting.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        adapter.setName("Phone");
        shadowOf(adapter).setEnabled(false);
        // Opens the QR screen directly with the "qrcode" extra, skipping the location screen.
        Intent intent = new Intent().putExtra("qrcode", "A-01-03");
        CreateQRCodeActivity qrCode = Robolectric.buildActivity(CreateQRCodeActivity.class, intent).setup().get();

        AppTestSupport.click(qrCode.findViewById(R.id.printQRBtn));
        Dialog tips = ShadowDialog.getLatestDialog();
        assertEquals("请确认您已打开蓝牙并成功配对手持打印机", ((TextView) tips.findViewById(R.id.dialogTipsTxt)).getText().toString());
        // Clicking the dialog's confirm row must start the system Bluetooth settings screen.
        tips.findViewById(R.id.dialogRe).performClick();
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(qrCode).getNextStartedActivity().getAction());
    }
}
