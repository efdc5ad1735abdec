/*
 * Drives the new-product screen under Robolectric against a local ShopServer. It checks code
 * generation, scanning a code in, photo upload, the field checks on save, and photo clean-up on
 * leaving. pickPhoto goes from a photo slot's chooser through the gallery result and the crop
 * step, waits for the upload, then finds the new image by comparing the server's image paths
 * before and after. The main test keeps one screen open throughout, so each later step depends on
 * the state the earlier ones leave.
 */
package com.jalbevex.tools.quicktools.product;

import static com.jalbevex.tools.quicktools.AppTestSupport.click;
import static com.jalbevex.tools.quicktools.product.ProductInfoActivityTest.text;
import static com.jalbevex.tools.quicktools.product.ProductInfoActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.jalbevex.tools.quicktools.AppTestSupport;
import com.jalbevex.tools.quicktools.R;
import com.jalbevex.tools.quicktools.ScannerActivity;
import com.jalbevex.tools.quicktools.ScannerTestSupport;
import com.jalbevex.tools.quicktools.utils.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

import java.io.File;
import java.util.Set;

/** A new product from the product scanner's "new" button, saved on the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProductNewActivityTest {
    private ShopServer server;

    @Before
    public void setUp() throws Exception {
        // A fresh server for each test, stopped in tearDown, keeps products and images saved in
        // one test out of the next.
        server = ShopServer.start(0);
        // The app must point at this server before the login below, because the login goes through
        // it.
        AppTestSupport.useServer(RuntimeEnvironment.getApplication(), server);
        AppTestSupport.login(RuntimeEnvironment.getApplication(), "mario", "mario123");
        // Constants.BARCODE is a static field and keeps its value across tests in the same JVM, so
        // clearing it means every test starts with no code carried over.
        Constants.BARCODE = "";
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        AppTestSupport.resetXutils();
    }

    /** The gallery hands back a picture; the crop app crops it; the app uploads it. Returns the server's new image path. */
    private String pickPhoto(ProductNewActivity screen, int slot, int deleteMark, int color) throws Exception {
        // The images already on the server are remembered so that the one this upload adds can be
        // told apart afterwards.
        Set<String> before = server.imagePaths();
        click(screen.findViewById(slot));
        // Item 1 of the chooser is the entry that starts the gallery pick, as the ACTION_PICK
        // check below confirms.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult gallery = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        Bitmap photo = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        photo.eraseColor(color);
        // The 8 by 6 picture is written to external storage under a name that includes the slot
        // id, so two slots never share a file.
        File file = new File(Environment.getExternalStorageDirectory(), "gallery" + slot + ".png");
        ProductInfoActivityTest.write(photo, file);
        // The gallery's answer carries the file's URI as its result data, the way a picker returns
        // a chosen image.
        shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        ProductInfoActivityTest.crop(screen);
        // the upload is done when the app shows the photo's delete mark
        AppTestSupport.idleUntil(() -> screen.findViewById(deleteMark).getVisibility() == View.VISIBLE, 10000);
        Set<String> added = server.imagePaths();
        // Removing the earlier paths leaves only the images this upload added; next() throws
        // NoSuchElementException if the upload added none.
        added.removeAll(before);
        return added.iterator().next();
    }

    @Test
    public void newProductSavedThenFoundAndBackDeletesPhotos() throws Exception {
        ProductInfoActivityTest.scannerType("");
        ScannerActivity scanner = ScannerTestSupport.openCamera(ProductInfoActivityTest.fromHome());
        // The scanner's bottom bar starts the new-product screen, and its intent is reused later
        // to build a second screen.
        click(scanner.findViewById(R.id.bottomLinInScanner));
        Intent toNew = shadowOf(scanner).getNextStartedActivity();
        assertEquals(ProductNewActivity.class.getName(), toNew.getComponent().getClassName());
        ActivityController<ProductNewActivity> c = Robolectric.buildActivity(ProductNewActivity.class, toNew).setup().visible();
        ProductNewActivity screen = c.get();
        // With no jinjia preference stored, the purchase-price row shows; the end of the test
        // stores n and sees the row hidden.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.kucunjinjiaLin).getVisibility());

        // The auto button fills a 13-digit code, 800000 followed by seven digits, whose last digit
        // (charAt(12) - '0' turns the character into its number) must equal checkDigit of the
        // code.
        click(screen.findViewById(R.id.autoImgInP));
        String auto = text(screen, R.id.codeRightEdtInNew);
        assertTrue(auto, auto.matches("800000\\d{7}"));
        assertEquals(ProductInfoActivityTest.checkDigit(auto), auto.charAt(12) - '0');

        click(screen.findViewById(R.id.scannerimgInP));
        Intent toScanner = shadowOf(screen).getNextStartedActivity();
        assertEquals("getbarcode", toScanner.getStringExtra("from"));
        ScannerActivity camera = ScannerTestSupport.openCamera(toScanner);
        ScannerTestSupport.showToCamera(camera, "8000004444444");
        // The scanner finishes itself once it has read the code, and going back then puts that
        // code into the new-product screen's code field.
        AppTestSupport.idleUntil(camera::isFinishing, 10000);
        ProductInfoActivityTest.back(c);
        assertEquals("8000004444444", text(screen, R.id.codeRightEdtInNew));

        String photo = pickPhoto(screen, R.id.newPic2, R.id.deletePic2, Color.GREEN);
        // The literal name null is refused like an empty name, with the notnull toast.
        type(screen, R.id.nameRightEdtInNew, "null");
        type(screen, R.id.znameRightEdtInNew, "蓝色圆珠笔");
        type(screen, R.id.priceRightEdtInNew, "1.20");
        type(screen, R.id.numberRightEdtInNew, "50");
        click(screen.findViewById(R.id.saveXinjian));
        assertEquals(screen.getString(R.string.notnull), ShadowToast.getTextOfLatestToast());
        type(screen, R.id.nameRightEdtInNew, "Penna blu");
        // A price of 0 is refused with priceError, and the server has no goods for the code, so
        // neither refused save reached it.
        type(screen, R.id.priceRightEdtInNew, "0");
        click(screen.findViewById(R.id.saveXinjian));
        assertEquals(screen.getString(R.string.priceError), ShadowToast.getTextOfLatestToast());
        assertNull(server.goods("8000004444444"));

        // A price typed with a comma is accepted and reads 1.20 on the product screen afterwards.
        type(screen, R.id.priceRightEdtInNew, "1,20"); // as a comma locale's keypad types it
        click(screen.findViewById(R.id.saveXinjian));
        ProductInfoActivityTest.waitToast(screen.getString(R.string.newPOK));
        ProductInfoActivityTest.back(c); // as the camera for the next product's photo returns
        // After a successful save the code field is cleared for the next product.
        assertEquals("", text(screen, R.id.codeRightEdtInNew));
        ProductInfoActivity info = ProductInfoActivityTest.open(new Intent().putExtra("code", "8000004444444"));
        assertEquals("Penna blu", text(info, R.id.nameRightEdt));
        assertEquals("1.20", text(info, R.id.priceRightEdt));
        assertEquals("50", text(info, R.id.numberRightEdt));
        // The server records only the image's file name, the part after the last slash of the path
        // pickPhoto returned.
        assertEquals(photo.substring(photo.lastIndexOf('/') + 1), server.goods("8000004444444").getAsJsonArray("photos").get(0).getAsString());

        // leaving a new product drops the photos it uploaded
        String unsaved = pickPhoto(screen, R.id.newPic1, R.id.deletePic1, Color.YELLOW);
        // Leaving without saving finishes the screen and removes the photo uploaded since the last
        // save; the removal is polled for up to 10 s, while the saved product's photo stays.
        click(screen.findViewById(R.id.backIconRe_ProductNew));
        assertTrue(screen.isFinishing());
        AppTestSupport.idleUntil(() -> !server.imagePaths().contains(unsaved), 10000);
        assertTrue(server.imagePaths().contains(photo));

        // Storing jinjia = n in QT_USERINFO makes a new screen built from the same intent hide its
        // purchase-price row.
        RuntimeEnvironment.getApplication().getSharedPreferences("QT_USERINFO", 0).edit().putString("jinjia", "n").commit();
        ProductNewActivity noPurchasePrice = Robolectric.buildActivity(ProductNewActivity.class, toNew).setup().get();
        assertEquals(View.GONE, noPurchasePrice.findViewById(R.id.kucunjinjiaLin).getVisibility());
    }
}
