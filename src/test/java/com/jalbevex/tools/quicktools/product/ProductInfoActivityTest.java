package com.jalbevex.tools.quicktools.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalbevex.tools.quicktools.AppTestSupport;
import com.jalbevex.tools.quicktools.MainActivity;
import com.jalbevex.tools.quicktools.R;
import com.jalbevex.tools.quicktools.ScannerActivity;
import com.jalbevex.tools.quicktools.ScannerAutoActivity;
import com.jalbevex.tools.quicktools.ScannerTestSupport;
import com.jalbevex.tools.quicktools.dao.DatabaseDao;
import com.jalbevex.tools.quicktools.engine.WriteJsonInfoToDBEngine;
import com.jalbevex.tools.quicktools.utils.Constants;
import com.jalbevex.tools.quicktools.utils.DownLoadDBUtil;
import com.jalbevex.tools.quicktools.utils.QuickApplication;
import com.jalbevex.tools.quicktools.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Set;

/** Products reached from the home screen's product row through the scanners, looked up on the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProductInfoActivityTest {
    /**
     * Each test gets its own server on a free port, so goods edited by one test do not leak into
     * another.
     */
    private ShopServer server;

    @Before
    public void setUp() throws Exception {
        server = ShopServer.start(0);
        AppTestSupport.useServer(RuntimeEnvironment.getApplication(), server);
        AppTestSupport.login(RuntimeEnvironment.getApplication(), "mario", "mario123");
        // Constants.BARCODE and Constants.LOCATION are static and survive between tests in the
        // same JVM, so they are cleared before each test.
        Constants.BARCODE = "";
        Constants.LOCATION = "";
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        AppTestSupport.resetXutils();
    }

    static void scannerType(String type) {
        // commit() writes synchronously, so the value is stored before the next screen reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("QT_USERINFO", 0).edit().putString("scanner_type", type).commit();
    }

    /** Waits for the activity to start another and returns the intent it started. */
    static Intent started(Activity activity) throws InterruptedException {
        // The one-element array lets the lambda keep the intent it found; getNextStartedActivity
        // removes the intent from the shadow's queue, so it must be kept on the first non-null
        // result.
        Intent[] next = new Intent[1];
        AppTestSupport.idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null, 10000);
        return next[0];
    }

    static Intent fromHome() throws InterruptedException {
        // Clicking the product row on a fresh home screen starts the scanner chosen by the current
        // scanner_type.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.click(main.findViewById(R.id.cpxxRe));
        return shadowOf(main).getNextStartedActivity();
    }

    static ProductInfoActivity open(Intent intent) throws InterruptedException {
        return screen(intent).get();
    }

    /** The product screen as a scanner opens it, once goods/info (or the local database) has filled it. */
    static ActivityController<ProductInfoActivity> screen(Intent intent) throws InterruptedException {
        ActivityController<ProductInfoActivity> c = Robolectric.buildActivity(ProductInfoActivity.class, intent).setup().visible();
        // Waits up to 10000 ms until the product code is filled, which happens only once the
        // lookup has answered.
        AppTestSupport.idleUntil(() -> text(c.get(), R.id.codeRightTxt).length() > 0, 10000);
        return c;
    }

    static ActivityController<ProductInfoActivity> screen(String code) throws InterruptedException {
        return screen(new Intent().putExtra("code", code));
    }

    static void type(Activity a, int id, String value) {
        ((TextView) a.findViewById(id)).setText(value);
    }

    /** The screen it opened closes: this one comes back to the front. */
    static void back(ActivityController<?> c) {
        // Runs the lifecycle of an activity that was covered and uncovered, so onRestart and
        // onResume code runs as when a started screen finishes.
        c.pause().stop().restart().start().resume();
    }

    /** EAN-13 check digit of the first twelve digits: weights 1,3,1,3... from the left. */
    static int checkDigit(String code) {
        // Example with "800555123456": 8+0+0+15+5+15+1+6+3+12+5+18 = 88, and (10 − 8) % 10 = 2,
        // the last digit of 8005551234562; the outer % 10 turns a sum ending in 0 into digit 0
        // rather than 10.
        int sum = 0;
        for (int i = 0; i < 12; i++) {
            sum += (code.charAt(i) - '0') * (i % 2 == 0 ? 1 : 3);
        }
        return (10 - sum % 10) % 10;
    }

    static void waitToast(String text) throws InterruptedException {
        // Waits because the toast comes from an asynchronous server reply.
        AppTestSupport.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void lookUpOnlineWithCameraAndWedge() throws Exception {
        // An empty scanner type must lead to the camera scanner.
        scannerType("");
        Intent toScanner = fromHome();
        assertEquals(ScannerActivity.class.getName(), toScanner.getComponent().getClassName());
        assertEquals("product", toScanner.getStringExtra("from"));
        ScannerActivity camera = ScannerTestSupport.openCamera(toScanner);

        // An unknown code opens the productNone tips dialog instead of the product screen;
        // clicking its confirm row clears it before the next scan.
        ScannerTestSupport.showToCamera(camera, "X9999");
        AppTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000);
        Dialog tips = ShadowDialog.getLatestDialog();
        assertEquals(camera.getString(R.string.productNone), ((TextView) tips.findViewById(R.id.dialogTipsTxt)).getText().toString());
        AppTestSupport.click(tips.findViewById(R.id.dialogRe));

        // This barcode leads to product C3003, so the lookup accepts a barcode that is not the
        // product's own code.
        ScannerTestSupport.showToCamera(camera, "8005551234562");
        Intent toInfo = started(camera);
        assertEquals(ProductInfoActivity.class.getName(), toInfo.getComponent().getClassName());
        ProductInfoActivity info = open(toInfo);
        assertEquals("C3003", text(info, R.id.codeRightTxt));
        assertEquals("Ombrello pieghevole", text(info, R.id.nameRightEdt));
        assertEquals("折叠伞", text(info, R.id.nameRightEdt2));
        assertEquals("3.10", text(info, R.id.priceRightTxtOld));
        assertEquals("7.90", text(info, R.id.priceRightEdt));
        assertEquals("20", text(info, R.id.discountRightEdt));
        assertEquals("40", text(info, R.id.numberRightEdt));
        assertEquals("22", text(info, R.id.ivaEdt));
        // C3003 has no location, so the location row stays hidden.
        assertEquals(View.GONE, info.findViewById(R.id.kuweiLin).getVisibility());
        // both photos come from their URLs on the server
        AppTestSupport.idleUntil(() -> info.findViewById(R.id.deleteInfoPic2).getVisibility() == View.VISIBLE
                && info.findViewById(R.id.deleteInfoPic1).getVisibility() == View.VISIBLE, 10000);
        assertEquals(View.GONE, info.findViewById(R.id.deleteInfoPic3).getVisibility());
        AppTestSupport.click(info.findViewById(R.id.scannerAgain));
        assertTrue(info.isFinishing());

        // "sym" switches the home row to the wedge scanner, where a scan is typed as keyboard
        // input.
        scannerType("sym");
        toScanner = fromHome();
        assertEquals(ScannerAutoActivity.class.getName(), toScanner.getComponent().getClassName());
        ScannerAutoActivity wedge = Robolectric.buildActivity(ScannerAutoActivity.class, toScanner).setup().visible().get();
        ScannerTestSupport.typeScan(wedge, "B2002");
        ProductInfoActivity b2002 = open(started(wedge));
        assertEquals("Quaderno A4", text(b2002, R.id.nameRightEdt));
        assertEquals("B-03-01", text(b2002, R.id.positionRightEdt));
        // B2002 has location B-03-01, so its location row shows.
        assertEquals(View.VISIBLE, b2002.findViewById(R.id.kuweiLin).getVisibility());
        AppTestSupport.click(b2002.findViewById(R.id.backIconRe_Product));
        assertTrue(b2002.isFinishing());
    }

    /** In the host's native graphics, as the app runs: the server's photos show, and a save keeps them on the server. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void photosShowAndStayWhenSaved() throws Exception {
        ProductInfoActivity info = open(new Intent().putExtra("code", "C3003"));
        AppTestSupport.idleUntil(() -> info.findViewById(R.id.deleteInfoPic1).getVisibility() == View.VISIBLE
                && info.findViewById(R.id.deleteInfoPic2).getVisibility() == View.VISIBLE, 10000);
        int[] slots = {R.id.newInfoPic1, R.id.newInfoPic2};
        String[] photos = {"upload/g3003a.png", "upload/g3003b.png"};
        BitmapFactory.Options asShown = new BitmapFactory.Options();
        // Decoding the server's PNG as RGB_565 matches the shown bitmap's precision; a full-color
        // decode could differ in the low bits of the compared pixel.
        asShown.inPreferredConfig = Bitmap.Config.RGB_565; // xUtils' default decoding
        for (int i = 0; i < 2; i++) {
            byte[] png = server.image(photos[i]);
            Bitmap shown = ((BitmapDrawable) ((ImageView) info.findViewById(slots[i])).getDrawable()).getBitmap();
            assertEquals(BitmapFactory.decodeByteArray(png, 0, png.length, asShown).getPixel(0, 0), shown.getPixel(0, 0));
        }
        AppTestSupport.click(info.findViewById(R.id.saveXiugai));
        AppTestSupport.idleUntil(info::isFinishing, 10000);
        // Saving sends the photos back as bare file names without the "upload/" folder, and the
        // server keeps both.
        assertEquals("[\"g3003a.png\",\"g3003b.png\"]", server.goods("C3003").get("photos").toString());
    }

    @Test
    public void lookUpOfflineReadsLocalDatabase() throws Exception {
        DatabaseDao.clearAllTable();
        QuickApplication app = (QuickApplication) RuntimeEnvironment.getApplication();
        // The same folder choice as in the engine test, so the import finds these files.
        File dir = new File(app.getChooseDBwhere() == 0 ? DownLoadDBUtil.FILE_DIR_TO_ZIP : app.getFilesDir() + DownLoadDBUtil.FILE_DIR_TO_PUT_ZIP);
        dir.mkdirs();
        Files.write(new File(dir, "goodsInfos_1.json").toPath(), ("[{\"id\":1,\"goods_code\":\"A1001\",\"italian_name\":\"Tazza in ceramica\","
                + "\"zh_name\":\"陶瓷杯\",\"p_price\":1.2,\"s_price\":2.5,\"s_discount\":10,\"qtb\":12,\"packquantity\":48,\"real_inventory\":150}]").getBytes(StandardCharsets.UTF_8));
        Files.write(new File(dir, "goodsAuxiliarys_1.json").toPath(), "[{\"id\":1,\"bar_code\":\"8001234567897\",\"goods_id\":1}]".getBytes(StandardCharsets.UTF_8));
        new WriteJsonInfoToDBEngine(app).openTxtToSqlDB();
        // The offline flag plus the stopped server means any product the screens find must come
        // from the local database.
        SPUtils.setSP(app, "key_for_function_offline_download", "y");
        server.stop();

        scannerType("xj");
        ScannerActivity camera = ScannerTestSupport.openCamera(fromHome());
        // The scanned code is the auxiliary barcode, so the offline lookup resolves goods_id 1 to
        // product A1001.
        ScannerTestSupport.showToCamera(camera, "8001234567897");
        ProductInfoActivity info = open(started(camera));
        assertEquals("A1001", text(info, R.id.codeRightTxt));
        assertEquals("Tazza in ceramica", text(info, R.id.nameRightEdt));
        // The s_price 2.5 and real_inventory 150 from the file show as "2.50" and "150".
        assertEquals("2.50", text(info, R.id.priceRightEdt));
        assertEquals("150", text(info, R.id.numberRightEdt));
        // read-only: no saving, no fields to edit, no auxiliary code
        assertEquals(View.GONE, info.findViewById(R.id.saveXiugai).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.plusImgInP).getVisibility());
        assertFalse(info.findViewById(R.id.priceRightEdt).isFocusable());
        // Label printing offline only gives the offline-unavailable toast.
        AppTestSupport.click(info.findViewById(R.id.printLabel));
        assertEquals(info.getString(R.string.toast_offline_no_use_this_function), ShadowToast.getTextOfLatestToast());

        scannerType("sym");
        ScannerAutoActivity wedge = Robolectric.buildActivity(ScannerAutoActivity.class, fromHome()).setup().visible().get();
        // B2002 exists only on the stopped server, not in the local database, so the wedge shows
        // productNone and starts nothing.
        ScannerTestSupport.typeScan(wedge, "B2002");
        Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(tips.isShowing());
        assertEquals(wedge.getString(R.string.productNone), ((TextView) tips.findViewById(R.id.dialogTipsTxt)).getText().toString());
        assertEquals(null, shadowOf(wedge).getNextStartedActivity());
    }

    @Test
    public void editSaveAndAuxiliaryCode() throws Exception {
        scannerType("xj");
        ProductInfoActivity info = open(new Intent().putExtra("code", "B2002"));
        type(info, R.id.nameRightEdt, "Quaderno A4 a righe");
        // The price is typed with a comma; after saving and reopening it shows as "1.80", and the
        // server holds 1.8.
        type(info, R.id.priceRightEdt, "1,80");
        type(info, R.id.discountRightEdt, "5");
        type(info, R.id.numberRightEdt, "300");
        AppTestSupport.click(info.findViewById(R.id.saveXiugai));
        AppTestSupport.idleUntil(info::isFinishing, 10000);
        assertEquals(info.getString(R.string.updatePOK), ShadowToast.getTextOfLatestToast());

        // Reopening with a new lookup proves the edits reached the server, not just the old
        // screen.
        ActivityController<ProductInfoActivity> again = screen("B2002");
        info = again.get();
        assertEquals("Quaderno A4 a righe", text(info, R.id.nameRightEdt));
        assertEquals("1.80", text(info, R.id.priceRightEdt));
        assertEquals("5", text(info, R.id.discountRightEdt));
        assertEquals("300", text(info, R.id.numberRightEdt));

        // The plus icon swaps itself for the auxiliary code row.
        AppTestSupport.click(info.findViewById(R.id.plusImgInP));
        assertEquals(View.VISIBLE, info.findViewById(R.id.auxCodeLin).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.plusImgInP).getVisibility());
        // an auxiliary code scanned that another product already has: refused, nothing saved
        AppTestSupport.click(info.findViewById(R.id.scannerimgInAuxCode));
        Intent toScanner = shadowOf(info).getNextStartedActivity();
        assertEquals("getbarcode", toScanner.getStringExtra("from"));
        ScannerActivity camera = ScannerTestSupport.openCamera(toScanner);
        ScannerTestSupport.showToCamera(camera, "8009876543217");
        // The camera scanner opened with "getbarcode" finishes after the scan instead of opening a
        // product.
        AppTestSupport.idleUntil(camera::isFinishing, 10000);
        // Brings the product screen back to the front so it picks up the scanned code.
        back(again);
        assertEquals("8009876543217", text(info, R.id.auxCodeRightEdtInNew));
        type(info, R.id.priceRightEdt, "9.99");
        AppTestSupport.click(info.findViewById(R.id.saveXiugai));
        // The duplicate-code toast appears, the screen stays open, and the server still has 1.8,
        // so the new 9.99 price was not saved either.
        waitToast(info.getString(R.string.fztm));
        assertFalse(info.isFinishing());
        assertEquals(1.8, server.goods("B2002").get("s_price").getAsDouble(), 0);

        // a new EAN-13 made by the app is free and saved with the product
        AppTestSupport.click(info.findViewById(R.id.autoImgInPI));
        String aux = text(info, R.id.auxCodeRightEdtInNew);
        assertTrue(aux, aux.matches("\\d{13}"));
        assertEquals(checkDigit(aux), aux.charAt(12) - '0');
        type(info, R.id.ivaEdt, "10");
        AppTestSupport.click(info.findViewById(R.id.saveXiugai));
        AppTestSupport.idleUntil(info::isFinishing, 10000);
        // The generated code now resolves on the server to B2002, and the price and iva typed
        // earlier are saved with it.
        assertEquals("B2002", server.goods(aux).get("goods_code").getAsString());
        assertEquals(9.99, server.goods("B2002").get("s_price").getAsDouble(), 0);
        assertEquals(10, server.goods("B2002").get("iva").getAsInt());
    }

    @Test
    public void scannedLocationIsShownAndSaved() throws Exception {
        scannerType("sym");
        ActivityController<ProductInfoActivity> c = screen("C3003");
        ProductInfoActivity info = c.get();
        assertEquals(View.GONE, info.findViewById(R.id.kuweiLin).getVisibility());
        // The bottom row opens the location scanner, the wedge under "sym", with "from" set to
        // location.
        AppTestSupport.click(info.findViewById(R.id.bottomLinInProduct));
        Intent toScanner = shadowOf(info).getNextStartedActivity();
        assertEquals(ScannerAutoActivity.class.getName(), toScanner.getComponent().getClassName());
        assertEquals("location", toScanner.getStringExtra("from"));
        ScannerAutoActivity wedge = Robolectric.buildActivity(ScannerAutoActivity.class, toScanner).setup().visible().get();
        ScannerTestSupport.typeScan(wedge, "C-02-05");
        assertTrue(wedge.isFinishing());
        // The wedge passes the scan back through the static Constants.LOCATION and finishes;
        // back(c) makes the product screen show it.
        assertEquals("C-02-05", Constants.LOCATION);
        back(c);
        assertEquals(View.VISIBLE, info.findViewById(R.id.kuweiLin).getVisibility());
        assertEquals("C-02-05", text(info, R.id.positionRightEdt));
        AppTestSupport.click(info.findViewById(R.id.saveXiugai));
        AppTestSupport.idleUntil(info::isFinishing, 10000);
        assertEquals("C-02-05", server.goods("C3003").get("location").getAsString());

        // the next product keeps its own location when its aux-code scanner comes back
        c = screen("B2002");
        info = c.get();
        AppTestSupport.click(info.findViewById(R.id.plusImgInP));
        AppTestSupport.click(info.findViewById(R.id.scannerimgInAuxCode));
        assertEquals("getbarcode", shadowOf(info).getNextStartedActivity().getStringExtra("from"));
        back(c);
        assertEquals(View.VISIBLE, info.findViewById(R.id.kuweiLin).getVisibility());
        assertEquals("B-03-01", text(info, R.id.positionRightEdt));
        AppTestSupport.click(info.findViewById(R.id.saveXiugai));
        AppTestSupport.idleUntil(info::isFinishing, 10000);
        assertEquals("B-03-01", server.goods("B2002").get("location").getAsString());
    }

    @Test
    public void photoTakenCroppedUploadedAndDeleted() throws Exception {
        ProductInfoActivity info = open(new Intent().putExtra("code", "B2002"));
        // Server images before the upload; the set difference later isolates the single new image.
        Set<String> before = server.imagePaths();
        AppTestSupport.click(info.findViewById(R.id.newInfoPic1));
        // Item 0 of the photo chooser is the camera, so the next started activity is an image
        // capture request.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // the camera app writes its picture where the app asked, through the app's FileProvider
        ShadowActivity.IntentForResult camera = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri shot = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.quicktools.fileprovider", shot.getAuthority());
        // An 8×6 red picture is written where the app asked, standing in for the camera app.
        Bitmap photo = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        write(photo, file(info, shot));
        // The camera result carries no data intent, so the app must read the picture from the file
        // it named in EXTRA_OUTPUT.
        shadowOf(info).receiveResult(camera.intent, Activity.RESULT_OK, null);
        crop(info);

        AppTestSupport.idleUntil(() -> info.findViewById(R.id.deleteInfoPic1).getVisibility() == View.VISIBLE, 10000);
        Set<String> added = server.imagePaths();
        added.removeAll(before);
        assertEquals(1, added.size());
        byte[] png = server.image(added.iterator().next());
        Bitmap uploaded = BitmapFactory.decodeByteArray(png, 0, png.length);
        // The upload is the crop's 4×3 output, hence width 4 and a red pixel inside.
        assertEquals(4, uploaded.getWidth());
        assertEquals(Color.RED, uploaded.getPixel(1, 1));
        assertTrue(((ImageView) info.findViewById(R.id.newInfoPic1)).getDrawable() instanceof BitmapDrawable);

        // Deleting the photo must remove the uploaded image, leaving the server's images as they
        // were before.
        AppTestSupport.click(info.findViewById(R.id.deleteInfoPic1));
        AppTestSupport.idleUntil(() -> info.findViewById(R.id.deleteInfoPic1).getVisibility() == View.GONE, 10000);
        assertEquals(before, server.imagePaths());
    }

    /** The crop app: reads the picture it is given, writes its top-left 4x3 to the output file the app named. */
    static void crop(Activity a) throws Exception {
        // Fails unless the app's next request is the crop action, and then returns RESULT_OK with
        // an empty intent, as a crop app would.
        ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        Bitmap picture = BitmapFactory.decodeFile(file(a, crop.intent.getData()).getPath());
        write(Bitmap.createBitmap(picture, 0, 0, 4, 3), file(a, crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
    }

    /** The file behind a uri the app hands to another app: a file uri, or its FileProvider's paths (res/xml/file_paths.xml). */
    static File file(Context c, Uri uri) {
        // File URIs map straight to their path; any other URI must come from the app's
        // FileProvider.
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        assertEquals("com.quicktools.fileprovider", uri.getAuthority());
        // The first path segment names the provider root; substring skips the leading "/" plus
        // that name plus "/", so "/external_cache/a.jpg" gives "a.jpg".
        String root = uri.getPathSegments().get(0);
        // The external_cache root maps to the external cache folder, and any other root to the
        // external storage folder.
        return new File(root.equals("external_cache") ? c.getExternalCacheDir() : Environment.getExternalStorageDirectory(),
                uri.getPath().substring(root.length() + 2));
    }

    static void write(Bitmap bitmap, File file) throws Exception {
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect and the pixels read back
            // exactly.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
