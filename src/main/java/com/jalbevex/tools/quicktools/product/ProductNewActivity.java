/*
 * Screen for creating a product: it collects names, barcode, prices, discount, stock, location and
 * tax rate, attaches up to three photos, and either posts the product to the server or opens a
 * label-printing flow. Photos follow a fixed chain: a slot tap sets imagechoose, the camera or
 * gallery result goes to a system crop activity that writes to mCutUri, and the cropped bitmap is
 * Base64-encoded and uploaded. The server path in the upload reply is stored in imgPath1, imgPath2
 * or imgPath3. The imagechoose field is shared by that chain, the upload callback and the delete
 * icons, so it must name the right slot before any request whose reply reads it. Scanned barcodes
 * arrive through the static Constants.BARCODE, which onResume copies into the code field and which
 * a successful save and leaving the screen both clear.
 */
package com.jalbevex.tools.quicktools.product;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.jalbevex.tools.quicktools.BaseActivity;
import com.jalbevex.tools.quicktools.R;
import com.jalbevex.tools.quicktools.ScannerActivity;
import com.jalbevex.tools.quicktools.ScannerAutoActivity;
import com.jalbevex.tools.quicktools.bean.API_ResultBean;
import com.jalbevex.tools.quicktools.utils.Constants;
import com.jalbevex.tools.quicktools.utils.CookieInsert;
import com.jalbevex.tools.quicktools.utils.JsonUtils;
import com.jalbevex.tools.quicktools.utils.QuickApplication;
import com.jalbevex.tools.quicktools.view.DialogLoading;
import com.jalbevex.tools.quicktools.view.DialogPrint;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.jbarcode.encode.EAN13Encoder;
import org.jbarcode.encode.InvalidAtributeException;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The layout is set by the xUtils ContentView annotation, and the ViewInject and Event annotations
 * below wire fields and click handlers once x.view().inject runs in onCreate.
 */
@ContentView(R.layout.layout_product_new)
@SuppressLint("NonConstantResourceId")
public class ProductNewActivity extends BaseActivity {

    /**
     * Progress dialog shown, not cancelable, while an image upload or the save request runs; each
     * of those requests dismisses it in onFinished.
     */
    private DialogLoading dialogLoading;
    /**
     * Label dialog, filled from the form in printLabelInNewClick; its values are passed on to
     * PrintModeActivity.
     */
    private DialogPrint dialogPrint;

    /**
     * Three photo slots; each shows the picback placeholder until a cropped image is set, and a
     * tap opens the picker only while that slot's imgPath is empty.
     */
    @ViewInject(R.id.newPic1)
    private ImageView newPic1;
    @ViewInject(R.id.newPic2)
    private ImageView newPic2;
    @ViewInject(R.id.newPic3)
    private ImageView newPic3;
    /**
     * Delete icons stay hidden until the matching upload succeeds; each one then gets a listener
     * that asks the server to cancel that image.
     */
    @ViewInject(R.id.deletePic1)
    private ImageView deletePic1;
    @ViewInject(R.id.deletePic2)
    private ImageView deletePic2;
    @ViewInject(R.id.deletePic3)
    private ImageView deletePic3;

    /**
     * Row shown or hidden by the jinjia preference in onCreate.
     */
    @ViewInject(R.id.kucunjinjiaLin)
    private LinearLayout kucunjinjiaLin;

    /**
     * Form inputs; the two price fields may hold a comma as the decimal separator until save or
     * print rewrites it to a point.
     */
    @ViewInject(R.id.nameRightEdtInNew)
    private EditText nameRightEdtInNew;
    @ViewInject(R.id.znameRightEdtInNew)
    private EditText znameRightEdtInNew;
    @ViewInject(R.id.codeRightEdtInNew)
    private EditText codeRightEdtInNew;
    @ViewInject(R.id.priceOldRightEdtInNew)
    private EditText priceOldRightEdtInNew;
    @ViewInject(R.id.priceRightEdtInNew)
    private EditText priceRightEdtInNew;
    @ViewInject(R.id.discountRightEdtInNew)
    private EditText discountRightEdtInNew;
    @ViewInject(R.id.numberRightEdtInNew)
    private EditText numberRightEdtInNew;
    @ViewInject(R.id.positionRightEdtInNew)
    private EditText positionRightEdtInNew;
    /**
     * Tax rate field, prefilled with 22 in onCreate and sent as iva; neither save nor leaving the
     * screen clears it.
     */
    @ViewInject(R.id.ivaRightEdtInNew)
    private EditText ivaRightEdtInNew;

    // 请求码
    protected static final int TAKE_PICTURE = 0;
    /**
     * Request codes routed in onActivityResult: camera and gallery results both lead to a crop
     * request, and the crop result is what gets uploaded.
     */
    protected static final int CHOOSE_PICTURE = 1;
    /**
     * Used only for the crop activity started from onActivityResult; its image is read from
     * mCutUri, not from the returned intent.
     */
    private static final int CROP_SMALL_PICTURE = 2;
    // 上传图片标志,1,2,3
    private int imagechoose = 0;
    // 新建产品中的图片
    private String imgPath1 = "";
    /**
     * An empty string marks a free slot; a filled slot holds the server path from the upload
     * reply, and all three are joined with commas for save and cancel.
     */
    private String imgPath2 = "";
    private String imgPath3 = "";

    /**
     * Output file of the latest crop, set by CutForCamera or CutForPhoto just before the crop
     * starts and read back when CROP_SMALL_PICTURE returns.
     */
    private Uri mCutUri;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this); // xutils加载本界面

        QuickApplication.getInstance().addActivity(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(Color.rgb(7, 11, 37));
        }

        // Both dialogs use the MyDialog style and are created once per activity; onDestroy
        // dismisses the loading one.
        dialogLoading = new DialogLoading(ProductNewActivity.this,
                R.style.MyDialog);
        dialogPrint = new DialogPrint(ProductNewActivity.this,
                R.style.MyDialog);

        // Every new screen starts the tax rate at 22; the user may overwrite it.
        ivaRightEdtInNew.setText("22");

        // 是否显示原价和折扣
        if (TextUtils.isEmpty(getSharedPreferences("QT_USERINFO", MODE_PRIVATE).getString("jinjia", ""))
                || getSharedPreferences("QT_USERINFO", MODE_PRIVATE).getString("jinjia", "").equals("y")) {
            // An unset jinjia preference is treated like y, so the row is visible by default.
            kucunjinjiaLin.setVisibility(View.VISIBLE);
        } else if (getSharedPreferences("QT_USERINFO", MODE_PRIVATE).getString("jinjia", "").equals("n")) {
            // Only the exact value n hides the row; any other non-empty value keeps the visibility
            // set in the layout.
            kucunjinjiaLin.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // 扫码的返回return
        if (!TextUtils.isEmpty(Constants.BARCODE)) {
            // Only a non-empty scanned code overwrites the field, so typed text survives a return
            // from another screen when nothing was scanned. The value stays in Constants.BARCODE
            // until a save succeeds or the screen is left, so it is written back on every resume.
            codeRightEdtInNew.getText().clear();
            codeRightEdtInNew.setText(Constants.BARCODE);
            // Moves the cursor to the end of the trimmed code.
            codeRightEdtInNew.setSelection(codeRightEdtInNew.getText().toString().trim().length());// 光标位置
        }
    }

    /**
     * Shared by the scanner launch and the print-mode launch; extras put on it by one launch
     * remain for the next, and the last class set stays when a branch sets none.
     */
    Intent intent = new Intent();
    // 产品新建页面调用扫码
    @Event(R.id.scannerimgInP)
    private void scannerimgInPClick(View v) {
        // 按扫码类型选择扫码界面
        if (TextUtils.isEmpty(getSharedPreferences("QT_USERINFO",
                MODE_PRIVATE).getString("scanner_type",
                ""))
                || getSharedPreferences("QT_USERINFO", MODE_PRIVATE)
                .getString("scanner_type", "").equals("xj")) {
            // An unset scanner_type preference, or xj, picks ScannerActivity.
            intent.setClass(getApplicationContext(),
                    ScannerActivity.class);

        } else if (getSharedPreferences("QT_USERINFO", MODE_PRIVATE)
                .getString("scanner_type", "").equals("sym")) {
            // sym picks ScannerAutoActivity; any other value leaves whatever class the shared
            // intent already holds.
            intent.setClass(getApplicationContext(),
                    ScannerAutoActivity.class);
        }
        // The scanner is started with startActivity, not for a result, so the scanned code comes
        // back only through Constants.BARCODE, read in onResume.
        intent.putExtra("from", "getbarcode");
        startActivity(intent);// 跳转
        overridePendingTransition(R.anim.slide_right_in,
                R.anim.slide_left_out);
    }

    // 新建产品界面，自动生成条形码
    @SuppressLint("SetTextI18n")
    @Event(R.id.autoImgInP)
    private void autoImgInPClick(View v) {
        // randomPlaceString产生随机数,以800000开头,后面6位随机数,第13位为校验
        StringBuilder randomPlaceString = new StringBuilder();
        // Six digits, each 0 to 9, since the int cast truncates Math.random times 10.
        for (int i = 0; i < 6; i++) {
            randomPlaceString.append((int) (Math.random() * 10));
        }
        EAN13Encoder encoder = EAN13Encoder
                .getInstance();
        String checkCode;
        try {
            // The 12-digit body, 800000 plus the six digits, gets its EAN-13 check digit. For body
            // 800000123456 the weighted sum is 8+1+6+3+12+5+18 = 53, giving check digit 7, so the
            // field reads 8000001234567.
            checkCode = encoder.computeCheckSum("800000" + randomPlaceString);
            codeRightEdtInNew.setText("800000" + randomPlaceString + checkCode);
        } catch (InvalidAtributeException e) {
            e.printStackTrace();
            // If the encoder rejects the body, the field is emptied rather than left with a
            // partial code.
            codeRightEdtInNew.setText("");
        }
    }

    // 新建产品图片
    @Event(R.id.newPic1)
    private void newPic1Click(View v) {
        // A slot that already holds an uploaded image ignores taps; it must be cleared with its
        // delete icon first.
        if (imgPath1.equals("")) {
            // The slot number is set before the picker opens; the crop result and the upload
            // callback read it to know which slot to fill.
            imagechoose = 1;
            final AlertDialog.Builder builder = new AlertDialog.Builder(
                    ProductNewActivity.this);
            String[] titles = {getResources().getString(R.string.takep),
                    getResources().getString(R.string.xiangce)}; // 显示为列表的项目
            builder.setNegativeButton(getResources().getString(R.string.cancel), null);
            builder.setItems(titles, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // which is the list index: 0 takes a photo and 1 picks from the gallery, while
                    // the negative button only closes the dialog.
                    switch (which) {
                        case 0:
                            cameraPic();
                            break;
                        case 1:
                            // The gallery result comes back to onActivityResult with the picked
                            // image's URI in data.
                            Intent intent = new Intent(Intent.ACTION_PICK,
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            intent.setType("image/*");
                            startActivityForResult(intent, CHOOSE_PICTURE);//回调方法
                            break;
                        default:
                            break;
                    }
                }
            });
            builder.create().show();
        }
    }

    // 新建产品图片
    @Event(R.id.newPic2)
    private void newPic2Click(View v) {
        // Same flow as slot 1, for slot 2.
        if (imgPath2.equals("")) {
            imagechoose = 2;
            final AlertDialog.Builder builder = new AlertDialog.Builder(
                    ProductNewActivity.this);
            String[] titles = {getResources().getString(R.string.takep),
                    getResources().getString(R.string.xiangce)}; // 显示为列表的项目
            builder.setNegativeButton(getResources().getString(R.string.cancel), null);
            builder.setItems(titles, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            cameraPic();
                            break;
                        case 1:
                            Intent intent = new Intent(Intent.ACTION_PICK,
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            intent.setType("image/*");
                            startActivityForResult(intent, CHOOSE_PICTURE);//回调方法
                            break;
                        default:
                            break;
                    }
                }
            });
            builder.create().show();
        }
    }

    // 新建产品图片
    @Event(R.id.newPic3)
    private void newPic3lick(View v) {
        // Same flow as slot 1, for slot 3.
        if (imgPath3.equals("")) {
            imagechoose = 3;
            final AlertDialog.Builder builder = new AlertDialog.Builder(
                    ProductNewActivity.this);
            String[] titles = {getResources().getString(R.string.takep),
                    getResources().getString(R.string.xiangce)}; // 显示为列表的项目
            builder.setNegativeButton(getResources().getString(R.string.cancel), null);
            builder.setItems(titles, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            cameraPic();
                            break;
                        case 1:
                            Intent intent = new Intent(Intent.ACTION_PICK,
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            intent.setType("image/*");
                            startActivityForResult(intent, CHOOSE_PICTURE);//回调方法
                            break;
                        default:
                            break;
                    }
                }
            });
            builder.create().show();
        }
    }

    // 7.0及以上通过FileProvider提供拍照输出文件
    private void cameraPic() {
        // The capture file has a fixed name in the external cache, so each photo replaces the
        // last; deleting and recreating it gives the camera an empty file.
        File file = new File(getExternalCacheDir(), "output.png");
        try {
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Uri fileUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android 7 a file URI handed to another app raises an exception, so a content
            // URI from FileProvider with this authority is used; getUriForFile fails unless a
            // provider with that authority is declared for the app.
            fileUri = FileProvider.getUriForFile(getApplicationContext(), "com.quicktools.fileprovider", file);
        } else {
            fileUri = Uri.fromFile(file);
        }
        Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the full image to this URI, which is why TAKE_PICTURE later reads
        // output.png from the cache.
        intent1.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        startActivityForResult(intent1, TAKE_PICTURE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is acted on; a cancelled camera, gallery or crop leaves the slot and its
        // imgPath unchanged.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case TAKE_PICTURE:
                        // The directory and name match the file created in cameraPic.
                        startActivityForResult(CutForCamera(getExternalCacheDir().getPath(), "output.png"), CROP_SMALL_PICTURE);
                        break;
                    case CHOOSE_PICTURE:
                        // data carries the URI of the picked image.
                        startActivityForResult(CutForPhoto(data.getData()), CROP_SMALL_PICTURE); // 相册
                        break;
                    case CROP_SMALL_PICTURE:
                        // The crop activity wrote to mCutUri, so the image is read from that file.
                        try (InputStream in = this.getContentResolver().openInputStream(mCutUri)) {
                            // decodeStream picks the format from the bytes, not from the .png file
                            // name.
                            Bitmap bitmap = BitmapFactory.decodeStream(in);
                            switch (imagechoose) {
                                case 1:
                                    // The slot shows the picture before the upload finishes; a
                                    // failed upload puts the placeholder back.
                                    newPic1.setImageBitmap(bitmap);
                                    //上传图片，先转Base64,再传给api
                                    uploadImg(Base64.encodeToString(Bitmap2Bytes(bitmap), Base64.DEFAULT));
                                    break;
                                case 2:
                                    newPic2.setImageBitmap(bitmap);
                                    //上传图片，先转Base64,再传给api
                                    uploadImg(Base64.encodeToString(Bitmap2Bytes(bitmap), Base64.DEFAULT));
                                    break;
                                case 3:
                                    newPic3.setImageBitmap(bitmap);
                                    //上传图片，先转Base64,再传给api
                                    uploadImg(Base64.encodeToString(Bitmap2Bytes(bitmap), Base64.DEFAULT));
                                    break;
                                default:
                                    break;
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            case RESULT_CANCELED:

                break;
        }
    }

    // 拍照获取图片时的裁剪Activity
    private Intent CutForCamera(String pathName, String name) {
        // Builds the system crop intent over the camera's output.png, writing to cutcamera.png in
        // the external cache and recording its URI in mCutUri; returns null if that output file
        // cannot be created.
        try {
            // In the app's own external cache, as the camera's picture: the storage root can
            // refuse it.
            File cutFile = new File(getExternalCacheDir(), "cutcamera.png");
            // The crop output name is fixed, so each crop replaces the previous one.
            if (cutFile.exists()) {
                cutFile.delete(); // 删除的是，临时输出文件路径
            }
            cutFile.createNewFile();
            Intent intent1 = new Intent("com.android.camera.action.CROP");
            File photoFile = new File(pathName, name);// 照相图片路径
            Uri photoUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The crop app reads the photo through the content URI, so read permission is
                // granted on the intent.
                intent1.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                photoUri = FileProvider.getUriForFile(this, "com.quicktools.fileprovider", photoFile);
            } else {
                photoUri = Uri.fromFile(photoFile);
            }
            mCutUri = Uri.fromFile(cutFile);
            intent1.putExtra("crop", true);
            // The crop is 4:3 and scaled to 750 by 562; 562 is 750 times 3/4, which is 562.5,
            // without the half.
            intent1.putExtra("aspectX", 4);
            intent1.putExtra("aspectY", 3);
            intent1.putExtra("outputX", 750);
            intent1.putExtra("outputY", 562);
            intent1.putExtra("scale", true);
            // With return-data false the cropped image is expected at EXTRA_OUTPUT, which is where
            // onActivityResult reads it.
            intent1.putExtra("return-data", false);
            if (null != photoUri) {
                intent1.setDataAndType(photoUri, "image/*");
            }
            if (null != mCutUri) {
                intent1.putExtra(MediaStore.EXTRA_OUTPUT, mCutUri);
            }
            intent1.putExtra("noFaceDetection", true);
            intent1.putExtra("outputFormat",
                    Bitmap.CompressFormat.JPEG.toString());
            return intent1;
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return null;
    }

    // 选取相册图片后裁剪
    private Intent CutForPhoto(Uri uri) {
        // Same crop settings as CutForCamera, but the source is the gallery URI as given, with no
        // permission flag added; returns null if the output file cannot be created.
        try {
            // 直接裁剪
            Intent intent = new Intent("com.android.camera.action.CROP");
            File cutFile = new File(getExternalCacheDir(), "cutcamera.png");
            if (cutFile.exists()) {
                cutFile.delete(); // 删除的是，临时输出文件路径
            }
            cutFile.createNewFile();
            mCutUri = Uri.fromFile(cutFile);
            intent.putExtra("crop", true);
            intent.putExtra("aspectX", 4);
            intent.putExtra("aspectY", 3);
            intent.putExtra("outputX", 750);
            intent.putExtra("outputY", 562);
            intent.putExtra("scale", true);
            intent.putExtra("return-data", false);
            // A null source URI leaves the intent without data.
            if (null != uri) {
                intent.setDataAndType(uri, "image/*");
            }
            if (null != mCutUri) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mCutUri);
            }
            intent.putExtra("noFaceDetection", true);
            intent.putExtra("outputFormat",
                    Bitmap.CompressFormat.JPEG.toString());
            return intent;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    // bitmap to byte[]
    public byte[] Bitmap2Bytes(Bitmap bm) {
        // PNG is lossless, so the quality argument of 100 has no effect; the full encoded image is
        // returned for uploadImg to send as Base64.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * Sends one Base64 image as the img_file form field; on a success reply the returned data
     * string becomes the slot's server path. The slot comes from imagechoose as it stands when the
     * reply arrives, and the loading dialog cannot be dismissed, so no other slot can be picked
     * meanwhile.
     */
    private void uploadImg(String imgData) {
        dialogLoading.show();
        dialogLoading.setCancelable(false);

        RequestParams params = new RequestParams(Constants.HOST
                + "upLoadFast/upLoadImage");
        // Cookies from the xUtils store are not used; the session goes only in the explicit Cookie
        // header from CookieInsert.CookieData.
        params.setUseCookie(false);
        params.addHeader("Cookie", CookieInsert.CookieData);
        params.addBodyParameter("img_file", imgData);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.i("上传结果-----------------" + result);

                // jsonToBean supplies the success flag; the path itself is read separately with
                // JSONObject from the data field.
                API_ResultBean bean = JsonUtils.jsonToBean(result,
                        API_ResultBean.class);
                try {
                    if (bean.isSuccess()) {
                        switch (imagechoose) {
                            case 1:
                                // getString throws JSONException when data is missing, which lands
                                // in the catch below and resets the slot to the placeholder.
                                imgPath1 = new JSONObject(result).getString("data");
                                deletePic1.setVisibility(View.VISIBLE);
                                // A new listener replaces any earlier one; it sets imagechoose to
                                // this slot first, because the reply in cancelUp reads it to
                                // decide which slot to clear.
                                deletePic1.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        imagechoose = 1;
                                        cancelUp(imgPath1);
                                    }
                                });
                                break;
                            case 2:
                                imgPath2 = new JSONObject(result).getString("data");
                                deletePic2.setVisibility(View.VISIBLE);
                                deletePic2.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        imagechoose = 2;
                                        cancelUp(imgPath2);
                                    }
                                });
                                break;
                            case 3:
                                imgPath3 = new JSONObject(result).getString("data");
                                deletePic3.setVisibility(View.VISIBLE);
                                deletePic3.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        imagechoose = 3;
                                        cancelUp(imgPath3);
                                    }
                                });
                                break;
                            default:
                                break;
                        }
                    } else {
                        // A reply without success keeps imgPath empty and restores the
                        // placeholder, so the slot can be tapped again.
                        switch (imagechoose) {
                            case 1:
                                newPic1.setImageResource(R.drawable.picback);
                                break;
                            case 2:
                                newPic2.setImageResource(R.drawable.picback);
                                break;
                            case 3:
                                newPic3.setImageResource(R.drawable.picback);
                                break;
                            default:
                                break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    switch (imagechoose) {
                        case 1:
                            newPic1.setImageResource(R.drawable.picback);
                            break;
                        case 2:
                            newPic2.setImageResource(R.drawable.picback);
                            break;
                        case 3:
                            newPic3.setImageResource(R.drawable.picback);
                            break;
                        default:
                            break;
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On a request error the slot gets the same reset as a rejected upload.
                switch (imagechoose) {
                    case 1:
                        newPic1.setImageResource(R.drawable.picback);
                        break;
                    case 2:
                        newPic2.setImageResource(R.drawable.picback);
                        break;
                    case 3:
                        newPic3.setImageResource(R.drawable.picback);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                // On cancellation the slot gets the same reset.
                switch (imagechoose) {
                    case 1:
                        newPic1.setImageResource(R.drawable.picback);
                        break;
                    case 2:
                        newPic2.setImageResource(R.drawable.picback);
                        break;
                    case 3:
                        newPic3.setImageResource(R.drawable.picback);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onFinished() {
                // xUtils calls onFinished after success, error or cancel, so the loading dialog is
                // dismissed on every path.
                dialogLoading.dismiss();
            }
        });
    }

    // 取消图片
    private void cancelUp(final String str) {
        // Asks the server to drop images by path: one path from a delete icon, or all three joined
        // by commas when leaving the screen, such as p1,,p3 when slot 2 is empty. A success reply
        // clears the slot named by imagechoose, while errors and cancellation are ignored, so a
        // failed delete keeps the image.
        RequestParams params = new RequestParams(Constants.HOST +"goods/cancel");
        params.setUseCookie(false);
        params.addHeader("Cookie", CookieInsert.CookieData);
        params.addBodyParameter("images", str);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.i("取消结果-----------------" + result);
                API_ResultBean bean = JsonUtils.jsonToBean(result,
                        API_ResultBean.class);
                if (bean.isSuccess()) {
                    // Clearing imgPath makes the slot tappable again and drops it from the images
                    // sent on save.
                    switch (imagechoose) {
                        case 1:
                            imgPath1 = "";
                            newPic1.setImageResource(R.drawable.picback);
                            deletePic1.setVisibility(View.GONE);
                            break;
                        case 2:
                            imgPath2 = "";
                            newPic2.setImageResource(R.drawable.picback);
                            deletePic2.setVisibility(View.GONE);
                            break;
                        case 3:
                            imgPath3 = "";
                            newPic3.setImageResource(R.drawable.picback);
                            deletePic3.setVisibility(View.GONE);
                            break;
                        default:
                            break;
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
            }
        });
    }

    // 打印标签
    @Event(R.id.printLabelInNew)
    private void printLabelInNewClick(View v) {
        // A comma typed as the decimal separator, as a comma locale's keypad gives, becomes a
        // point before the prices are parsed and sent.
        if (priceOldRightEdtInNew.getText().toString().trim().contains(","))
            priceOldRightEdtInNew.setText(priceOldRightEdtInNew.getText().toString().trim().replaceAll(",", "."));
        // The sale price gets the same rewrite, so 3,50 becomes 3.50.
        if (priceRightEdtInNew.getText().toString().trim().contains(","))
            priceRightEdtInNew.setText(priceRightEdtInNew.getText().toString().trim().replaceAll(",", "."));
        // Name, code and sale price are required for a label; if any is empty, only the isnull
        // toast shows.
        if (!TextUtils.isEmpty(nameRightEdtInNew.getText().toString().trim())
                && !TextUtils.isEmpty(codeRightEdtInNew.getText().toString()
                .trim())
                && !TextUtils.isEmpty(priceRightEdtInNew.getText().toString()
                .trim())) {

            // 是否开启进价，是否填写原价格
            if (!TextUtils.isEmpty(priceOldRightEdtInNew.getText().toString()
                    .trim())
                    && !(Double.parseDouble(priceOldRightEdtInNew.getText()
                    .toString()) <= 0)
                    || !TextUtils.isEmpty(getSharedPreferences("QT_USERINFO", MODE_PRIVATE).getString("jinjia", ""))
                    && !getSharedPreferences("QT_USERINFO", MODE_PRIVATE).getString("jinjia", "").equals("y")) {

                // The gate above reads as (old price filled and above 0) or (jinjia set and not
                // y), since && binds tighter than ||. So old price 0 with jinjia n passes, while
                // old price 0 with jinjia unset fails with oldpriceError. After the gate, the sale
                // price must be above 0.
                if (Double.parseDouble(priceRightEdtInNew.getText().toString()) <= 0) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.priceError), Toast.LENGTH_SHORT).show();
                } else if (codeRightEdtInNew.getText().toString().trim().length() < 6) {
                    // Codes shorter than 6 characters after trimming are refused; 12345 fails,
                    // while 123456 passes.
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.tmcd), Toast.LENGTH_SHORT).show();
                } else {
                    // Both dialog prices start as the sale price; the user may change the second
                    // price and the discount in the dialog before going on.
                    dialogPrint.setModeitem_code(codeRightEdtInNew.getText().toString());
                    dialogPrint.setModeitem_iname(nameRightEdtInNew.getText().toString());
                    dialogPrint.setModeitem_zname(znameRightEdtInNew.getText().toString());
                    dialogPrint.setModeitem_price1(priceRightEdtInNew.getText().toString());
                    dialogPrint.setModeitem_price2(priceRightEdtInNew.getText().toString());
                    dialogPrint.setModeitem_discount(discountRightEdtInNew.getText().toString());
                    dialogPrint.setGoModeRe(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // getState gates the launch; when it is false, only the wwcxg toast
                            // shows.
                            if (dialogPrint.getState()) {
                                intent.setClass(ProductNewActivity.this, PrintModeActivity.class);
                                // Name, code and first price come from the form, while the second
                                // price, discount, copy count and EAN flag come from the dialog's
                                // own fields; qtb is always 1 here.
                                intent.putExtra("goodscode", codeRightEdtInNew.getText().toString().trim());
                                intent.putExtra("iname", nameRightEdtInNew.getText().toString());
                                intent.putExtra("zname", znameRightEdtInNew.getText().toString());
                                intent.putExtra("price1", priceRightEdtInNew.getText().toString());
                                intent.putExtra("price2", dialogPrint.getModeitem_price2().getText().toString());
                                intent.putExtra("discount", dialogPrint.getModeitem_discount().getText().toString());
                                intent.putExtra("qtb", "1");
                                intent.putExtra("sum", dialogPrint.getModeitem_printSum().getText().toString());
                                intent.putExtra("isEAN", String.valueOf(dialogPrint.getEAN13()));
                                startActivity(intent);
                                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                            } else {
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.wwcxg), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    dialogPrint.show();
                    dialogPrint.setCancelable(true);
                }
            } else {
                // Reached when the old-price gate fails.
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.oldpriceError), Toast.LENGTH_SHORT).show();
            }

        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.isnull), Toast.LENGTH_SHORT).show();
        }
    }

    // 取消按钮
    @Event(R.id.backIconRe_ProductNew)
    private void backIconRe_ProductNewClick(View v) {
        // All three paths are sent joined by commas, empty slots included, asking the server to
        // cancel images uploaded but not saved.
        cancelUp(imgPath1 + "," + imgPath2 + "," + imgPath3);
        // Clearing the scanned code stops onResume on a later product screen from writing this
        // scan back in.
        Constants.BARCODE = "";
        nameRightEdtInNew.getText().clear();
        znameRightEdtInNew.getText().clear();
        codeRightEdtInNew.getText().clear();
        priceRightEdtInNew.getText().clear();
        numberRightEdtInNew.getText().clear();
        positionRightEdtInNew.getText().clear();
        finish();
        // 左推出动画
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    // 保存新建产品信息
    @SuppressLint("SetTextI18n")
    @Event(R.id.saveXinjian)
    private void saveXinjianClick(View view) {
        // Commas become points here too, as for the label above.
        if (priceOldRightEdtInNew.getText().toString().trim().contains(","))
            priceOldRightEdtInNew.setText(priceOldRightEdtInNew.getText().toString().trim().replaceAll(",", "."));
        // The same comma rewrite is applied to the sale price.
        if (priceRightEdtInNew.getText().toString().trim().contains(","))
            priceRightEdtInNew.setText(priceRightEdtInNew.getText().toString().trim().replaceAll(",", "."));
        // 判断名字，金额，编码，数量为空
        if (!TextUtils.isEmpty(nameRightEdtInNew.getText().toString().trim())
                && !TextUtils.isEmpty(codeRightEdtInNew.getText().toString()
                .trim())
                && !TextUtils.isEmpty(priceRightEdtInNew.getText().toString()
                .trim())
                && !TextUtils.isEmpty(numberRightEdtInNew.getText().toString()
                .trim())) {
            // 判断名字内容,编码内容,仓位内容是否是null
            if (nameRightEdtInNew.getText().toString().trim().toLowerCase().equals("null")
                    || codeRightEdtInNew.getText().toString().trim().toLowerCase().equals("null")
                    || positionRightEdtInNew.getText().toString().trim().toLowerCase().equals("null")) {
                // The literal text null, in any letter case, is refused in name, code or location,
                // even though location may otherwise be left empty.
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.notnull), Toast.LENGTH_SHORT).show();
            } else if (Double.parseDouble(priceRightEdtInNew.getText().toString()) <= 0) {
                // The sale price must be above 0; parseDouble reads the point form produced above.
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.priceError), Toast.LENGTH_SHORT).show();
            } else {

                //原价为0.00
                if (TextUtils.isEmpty(priceOldRightEdtInNew.getText().toString().trim())
                        || Double.parseDouble(priceOldRightEdtInNew.getText().toString()) <= 0) {
                    // An empty or non-positive old price is sent as 0.00.
                    priceOldRightEdtInNew.setText("0.00");
                }

                //折扣为0
                if (TextUtils.isEmpty(discountRightEdtInNew.getText().toString().trim())
                        || Double.parseDouble(discountRightEdtInNew.getText().toString()) <= 0
                        || Double.parseDouble(discountRightEdtInNew.getText().toString()) > 100) {
                    // A discount outside the range 0 to 100 is sent as 0: 150 or -5 become 0, 20
                    // and 100 are kept, and an empty field also gives 0.
                    discountRightEdtInNew.setText("0");
                }

                // The loading dialog blocks further taps until onFinished.
                dialogLoading.show();
                dialogLoading.setCancelable(false);

                // 发送产品数据到服务器-------------------------------------
                RequestParams params = new RequestParams(Constants.HOST
                        + "goods/updateOrAdd");
                // Same cookie handling as the uploads.
                params.setUseCookie(false);
                params.addHeader("Cookie", CookieInsert.CookieData);
                params.addBodyParameter("italianName", nameRightEdtInNew
                        .getText().toString());
                params.addBodyParameter("zhName", znameRightEdtInNew.getText()
                        .toString());// 中文名
                params.addBodyParameter("goodsCode",
                        codeRightEdtInNew.getText().toString());
                params.addBodyParameter("pPrice", priceOldRightEdtInNew.getText().toString().trim());//进价
                params.addBodyParameter("sPrice", priceRightEdtInNew.getText().toString().trim());//售价
                params.addBodyParameter("s_discount", discountRightEdtInNew.getText().toString().trim());//折扣
                params.addBodyParameter("iva", ivaRightEdtInNew.getText().toString().trim());//增值税
                params.addBodyParameter("real_inventory", numberRightEdtInNew
                        .getText().toString());// 真实库存
                params.addBodyParameter("location", positionRightEdtInNew
                        .getText().toString());// 仓位
                // Empty slots keep their place, so with only slot 2 filled the value is ,path2,
                // with three positions.
                params.addBodyParameter("images", imgPath1 + "," + imgPath2 + "," + imgPath3);//图片

                x.http().post(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        LogUtil.i("新建结果-----------------" + result);
                        API_ResultBean bean = JsonUtils.jsonToBean(result,
                                API_ResultBean.class);

                        // On success the form is reset for the next product; discount and tax rate
                        // keep their values.
                        if (bean.isSuccess()) {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.newPOK), Toast.LENGTH_SHORT).show();
                            nameRightEdtInNew.getText().clear();
                            znameRightEdtInNew.getText().clear();
                            codeRightEdtInNew.getText().clear();
                            priceOldRightEdtInNew.getText().clear();
                            priceRightEdtInNew.getText().clear();
                            numberRightEdtInNew.getText().clear();
                            positionRightEdtInNew.getText().clear();
                            // The scanned code is used up too, so that onResume does not put it
                            // back into the next product's code field.
                            Constants.BARCODE = "";
                            // 获取焦点
                            nameRightEdtInNew.setFocusableInTouchMode(true);
                            nameRightEdtInNew.setFocusable(true);
                            nameRightEdtInNew.requestFocus();
                            //图片
                            imgPath1 = "";
                            imgPath2 = "";
                            imgPath3 = "";
                            // The slots are reset only on this screen; no cancel request is sent
                            // for these paths.
                            newPic1.setImageResource(R.drawable.picback);
                            deletePic1.setVisibility(View.GONE);
                            newPic2.setImageResource(R.drawable.picback);
                            deletePic2.setVisibility(View.GONE);
                            newPic3.setImageResource(R.drawable.picback);
                            deletePic3.setVisibility(View.GONE);
                        } else {
                            // A rejected save calls loginAgain with the stored account and with
                            // the stored password decoded from Base64, then reports the failure;
                            // the form keeps its values for another try.
                            loginAgain(getSharedPreferences("QT_USERINFO", MODE_PRIVATE).getString("account", ""), new String(Base64.decode(getSharedPreferences("QT_USERINFO", MODE_PRIVATE).getString("password", ""), Base64.DEFAULT)));
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.newPError), Toast.LENGTH_SHORT).show();
                        }
                        dialogLoading.dismiss();
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // A request error takes the same loginAgain path; cancellation only
                        // reports the failure.
                        dialogLoading.dismiss();
                        loginAgain(getSharedPreferences("QT_USERINFO", MODE_PRIVATE).getString("account", ""), new String(Base64.decode(getSharedPreferences("QT_USERINFO", MODE_PRIVATE).getString("password", ""), Base64.DEFAULT)));
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.newPError), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {
                        dialogLoading.dismiss();
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.newPError), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinished() {
                        // Runs after each of the callbacks above, so dismissing here covers every
                        // case; the earlier dismiss calls repeat it.
                        dialogLoading.dismiss();
                    }
                });
            }
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.isnull), Toast.LENGTH_SHORT).show();
        }

    }

    // 返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back mirrors the back icon: it cancels the unsaved uploads, clears the scanned code and
        // the fields, then finishes with the reverse slide.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancelUp(imgPath1 + "," + imgPath2 + "," + imgPath3);
            Constants.BARCODE = "";
            nameRightEdtInNew.getText().clear();
            znameRightEdtInNew.getText().clear();
            codeRightEdtInNew.getText().clear();
            priceRightEdtInNew.getText().clear();
            numberRightEdtInNew.getText().clear();
            positionRightEdtInNew.getText().clear();
            finish();
            // 左推出动画
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }
        // Every key, Back included, still goes to the superclass.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the loading dialog from staying attached to the destroyed
        // activity's window.
        dialogLoading.dismiss();
    }

}
