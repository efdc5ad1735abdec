/*
 * Shows one product found by the code in the launching intent's "code" extra. The user can edit
 * its prices, stock, location, auxiliary barcode and up to three photos, then save them or open
 * label printing. onCreate picks the data source: when the offline flag is set it reads the local
 * database and shows a read-only view, otherwise showP fetches the product over HTTP and fills the
 * editable form. A photo goes from camera or gallery to a 4:3 crop and then to upload, with
 * imageChoose carrying the slot number from the tap through to the upload callbacks.
 * saveXiugaiClick sends every field, plus the three stored photo names, in one updateOrAdd
 * request.
 */
package com.jalbevex.tools.quicktools.product;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.jalbevex.tools.quicktools.BaseActivity;
import com.jalbevex.tools.quicktools.R;
import com.jalbevex.tools.quicktools.ScannerActivity;
import com.jalbevex.tools.quicktools.ScannerAutoActivity;
import com.jalbevex.tools.quicktools.bean.API_ResultBean;
import com.jalbevex.tools.quicktools.bean.UserGoodsAffiliatedInfoBean;
import com.jalbevex.tools.quicktools.bean.UserGoodsInfoBean;
import com.jalbevex.tools.quicktools.dao.DatabaseDao;
import com.jalbevex.tools.quicktools.utils.Constants;
import com.jalbevex.tools.quicktools.utils.CookieInsert;
import com.jalbevex.tools.quicktools.utils.JsonUtils;
import com.jalbevex.tools.quicktools.utils.QuickApplication;
import com.jalbevex.tools.quicktools.utils.SPUtils;
import com.jalbevex.tools.quicktools.view.CircleRelativeLayout;
import com.jalbevex.tools.quicktools.view.DialogLoading;
import com.jalbevex.tools.quicktools.view.DialogPrint;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.jbarcode.encode.EAN13Encoder;
import org.jbarcode.encode.InvalidAtributeException;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.layout_product_info)
@SuppressLint("NonConstantResourceId")
public class ProductInfoActivity extends BaseActivity {

    @ViewInject(R.id.getLocationRe)
    private CircleRelativeLayout getLocationRe;
    /**
     * Progress dialog shown around each network request and the offline lookup. It is made
     * non-cancelable while a request runs and is dismissed in the callbacks and again in
     * onDestroy.
     */
    private DialogLoading dialogLoading;
    @ViewInject(R.id.bottomLinInProduct)
    private LinearLayout bottomLinInProduct;
    @ViewInject(R.id.jinjiaLin)
    private LinearLayout jinjiaLin;
    @ViewInject(R.id.nameRightEdt)
    private TextView nameRightEdt;
    @ViewInject(R.id.priceRightTxtOld)
    private TextView priceRightTxtOld;
    @ViewInject(R.id.priceEndTxt)
    private TextView priceEndTxt;
    @ViewInject(R.id.numberRightEdt)
    private EditText numberRightEdt;
    @ViewInject(R.id.numberEndTxt)
    private TextView numberEndTxt;
    @ViewInject(R.id.priceRightEdt)
    private EditText priceRightEdt;
    @ViewInject(R.id.discountRightEdt)
    private EditText discountRightEdt;
    @ViewInject(R.id.ivaEdt)
    private EditText ivaEdt;
    @ViewInject(R.id.kuweiLin)
    private LinearLayout kuweiLin;
    @ViewInject(R.id.positionRightEdt)
    private EditText positionRightEdt;
    @ViewInject(R.id.auxCodeLin)
    private LinearLayout auxCodeLin;
    @ViewInject(R.id.auxCodeRightEdtInNew)
    private EditText auxCodeRightEdtInNew;
    @ViewInject(R.id.newInfoPic1)
    private ImageView newInfoPic1;
    @ViewInject(R.id.newInfoPic2)
    private ImageView newInfoPic2;
    @ViewInject(R.id.newInfoPic3)
    private ImageView newInfoPic3;
    /**
     * Photo slot in use: 1, 2 or 3 for newInfoPic1..3, and 0 before any slot is tapped. The slot
     * and delete click handlers set it, and onActivityResult plus the upload and cancel callbacks
     * read it later. It must not change between starting a pick and the end of its upload, or the
     * image and path land in the wrong slot.
     */
    private int imageChoose = 0;
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult: camera
     * capture, gallery pick, and the crop step that both of them lead to.
     */
    protected static final int TAKE_PICTURE = 0;
    private static final int CROP_SMALL_PICTURE = 2;
    protected static final int CHOOSE_PICTURE = 1;
    /**
     * File URI that the crop activity writes its result to. CutForCamera or CutForPhoto sets it
     * before the crop starts, and it is read back when CROP_SMALL_PICTURE returns, because the
     * crop sends no image data in its result.
     */
    private Uri mCutUri;
    @ViewInject(R.id.deleteInfoPic1)
    private ImageView deleteInfoPic1;
    @ViewInject(R.id.deleteInfoPic2)
    private ImageView deleteInfoPic2;
    @ViewInject(R.id.deleteInfoPic3)
    private ImageView deleteInfoPic3;
    @ViewInject(R.id.plusImgInP)
    private ImageView plusImgInP;
    /**
     * Server-side names of the photos in the three slots. An empty value means the slot is free:
     * the slot click handlers open the picker only then. The save request sends the three names
     * joined by commas, so an empty slot 2 gives "p1.png,,p3.png".
     */
    private String imgPath1 = "";
    private String imgPath2 = "";
    private String imgPath3 = "";
    @ViewInject(R.id.saveXiugai)
    private Button saveXiugai;
    /**
     * Label print dialog. printLabelClick fills it with the current product values each time it
     * opens.
     */
    private DialogPrint dialogPrint;
    /**
     * Product id from the online lookup or the offline record. It is sent as "id" in updateOrAdd
     * and stays empty until a product has loaded.
     */
    private String pId = "";
    /**
     * One Intent is reused for every screen this activity starts. Its target class and extras such
     * as "from" are overwritten in place on each use rather than built fresh.
     */
    Intent intent = new Intent();
    @ViewInject(R.id.nameRightEdt2)
    private TextView nameRightEdt2;
    /**
     * Product values kept as strings for the print dialog and PrintModeActivity. price holds the
     * sale price in online mode and the purchase price in offline mode, in both cases with any
     * comma turned into a dot.
     */
    private String goods_code = "", iname = "", zname = "", price = "", qtb = "", packquantity = "", discountPrice = "";
    @ViewInject(R.id.codeRightTxt)
    private TextView codeRightTxt;
    @ViewInject(R.id.ll_iv_show)
    private LinearLayout llIvShow;
    /**
     * Whole-number discount percentage, 0 when there is none. It is parsed from the discount field
     * after that field has been normalised.
     */
    private int sdiscount = 0;
    // 是否开启了 离线下载功能  拦截一些 业务逻辑 或者使用 离线下载好的数据作为选择
    private boolean isFunctionOfflineNetOpen = false;

    /**
     * Order matters here. Views must be injected before any field is used. The static barcode and
     * location must be cleared before the product loads, because onResume runs right after
     * onCreate and would otherwise copy values left from an earlier product into the location and
     * auxiliary code fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        QuickApplication.getInstance().addActivity(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Dark status bar colour, applied only on API 23 and above by this check.
            getWindow().setStatusBarColor(Color.rgb(7, 11, 37));
        }
        // Both dialogs are created once and reused for the life of the activity.
        dialogLoading = new DialogLoading(ProductInfoActivity.this, R.style.MyDialog);

        dialogPrint = new DialogPrint(ProductInfoActivity.this, R.style.MyDialog2);
        getLocationRe.setColor(getResources().getColor(R.color.recolor2));
        getLocationRe.setAlhpa(200);
        // The auxiliary code row starts hidden; plusImgInPClick shows it once a product has
        // loaded.
        auxCodeLin.setVisibility(View.GONE);

        // 清空条码缓存数据
        Constants.BARCODE = "";
        Constants.LOCATION = "";
        // 按离线状态加载商品信息
        initIsOffOrOnlineFindGoodsInfo();

    }

    /**
     * Runs after onCreate and again each time the user returns from a scanner screen. It syncs the
     * location row and the auxiliary code field with whatever values are in Constants.LOCATION and
     * Constants.BARCODE at that moment.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // If there is no stored location and the location field is empty, the location row is
        // hidden and the bottom bar is shown; tapping the bar opens ScannerActivity with
        // from=location. If a location is stored, it replaces the field text and the bar is
        // hidden. If the field already has text and nothing is stored, neither branch runs and the
        // row keeps the state showP gave it.
        if (TextUtils.isEmpty(Constants.LOCATION) && TextUtils.isEmpty(positionRightEdt.getText())) {
            kuweiLin.setVisibility(View.GONE);
            positionRightEdt.setText("");
            bottomLinInProduct.setVisibility(View.VISIBLE);
            bottomLinInProduct.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    intent.setClass(getApplicationContext(), ScannerActivity.class);
                    intent.putExtra("from", "location");
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                }
            });
        } else if (!TextUtils.isEmpty(Constants.LOCATION)) {
            kuweiLin.setVisibility(View.VISIBLE);
            positionRightEdt.setText(Constants.LOCATION);
            bottomLinInProduct.setVisibility(View.GONE);
        }

        // A stored barcode replaces the auxiliary code text, and the cursor moves after its last
        // character so further typing appends.
        if (!TextUtils.isEmpty(Constants.BARCODE)) {
            auxCodeRightEdtInNew.getText().clear();
            auxCodeRightEdtInNew.setText(Constants.BARCODE);
            auxCodeRightEdtInNew.setSelection(auxCodeRightEdtInNew.getText().toString().trim().length());
        }
    }

    /**
     * 查询产品
     *
     * @param code
     */
    private void showP(String code) {
        // goods_code is blanked first, so a failed lookup leaves no earlier code for printing or
        // saving. The session cookie header is added by hand because the request's own cookie
        // handling is turned off, and every later request in this class does the same.
        goods_code = "";
        dialogLoading.show();
        dialogLoading.setCancelable(false);
        RequestParams params = new RequestParams(Constants.HOST + "goods/info");
        params.setUseCookie(false);
        params.addHeader("Cookie", CookieInsert.CookieData);
        params.addBodyParameter("goodsCode", code);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.i("-----goodsInfo-----" + result);
                // The success flag is read through API_ResultBean, and the fields are then read a
                // second time from the raw JSON under "data". A missing key or a wrong type throws
                // into the catch below, and any fields set before that point stay on screen.
                API_ResultBean bean = JsonUtils.jsonToBean(result, API_ResultBean.class);
                if (bean.isSuccess()) {
                    JSONObject json = null;
                    try {
                        json = new JSONObject(result);
                        json = json.getJSONObject("data");
                        // pId is kept for the save request, and the names and code are held both
                        // in the views and in the print strings.
                        pId = String.valueOf(json.getInt("id"));
                        nameRightEdt.setText(json.getString("italian_name"));
                        nameRightEdt2.setText(json.getString("zh_name"));
                        goods_code = json.getString("goods_code");
                        codeRightTxt.setText(goods_code);
                        iname = json.getString("italian_name");
                        zname = json.getString("zh_name");
                        // DecimalFormat writes two decimals using the default locale's decimal
                        // separator. The bytes are re-read as UTF-8 and any comma becomes a dot,
                        // so a locale that formats 12.5 as "12,50" still leaves price as "12.50".
                        price = new DecimalFormat("0.00").format(json.getDouble("s_price"));
                        discountPrice = new DecimalFormat("0.00").format(json.getDouble("discountPrice"));
                        price = new String(price.getBytes("ISO8859-15"), "UTF-8");
                        if (price.contains(",")) {
                            price = price.replace(",", ".");
                        }
                        // qtb and packquantity are not shown on screen; they only travel to
                        // PrintModeActivity.
                        qtb = String.valueOf(json.getInt("qtb"));
                        packquantity = String.valueOf(json.getInt("packquantity"));

                        // The plus button that reveals the auxiliary code row appears only once a
                        // product has loaded without error up to this point.
                        plusImgInP.setVisibility(View.VISIBLE);
                        priceRightTxtOld.setText(new DecimalFormat("0.00").format(json.getDouble("p_price")));
                        priceRightEdt.setText(new DecimalFormat("0.00").format(json.getDouble("s_price")));

                        // The discount is shown as a whole number with the "0" pattern, so 12.6
                        // becomes "13". It is then parsed back into sdiscount, which works because
                        // the pattern never writes a separator.
                        discountRightEdt.setText(new DecimalFormat("0").format(json.getDouble("s_discount")));
                        sdiscount = Integer.parseInt(discountRightEdt.getText().toString());

                        // Moves the cursor to the end of the sale price text so editing starts
                        // after the digits.
                        priceRightEdt.setSelection(priceRightEdt.getText().toString().trim().length());

                        ivaEdt.setText(String.valueOf(json.getInt("iva")));
                        numberRightEdt.setText(String.valueOf(json.getInt("real_inventory")));
                        //进价权限
                        if (TextUtils.isEmpty(getSharedPreferences("QT_USERINFO", MODE_PRIVATE).getString("jinjia", ""))
                                || getSharedPreferences("QT_USERINFO", MODE_PRIVATE).getString("jinjia", "").equals("y")) {
                            jinjiaLin.setVisibility(View.VISIBLE);
                        } else {
                            if (getSharedPreferences("QT_USERINFO", MODE_PRIVATE).getString("jinjia", "").equals("n")) {
                                jinjiaLin.setVisibility(View.GONE);
                            }
                        }

                        // A product with no stored location gets the bottom bar as a way to scan
                        // one. A product with a location shows it in the location field and hides
                        // the bar.
                        if (TextUtils.isEmpty(json.getString("location"))) {
                            kuweiLin.setVisibility(View.GONE);
                            positionRightEdt.setText("");
                            bottomLinInProduct.setVisibility(View.VISIBLE);
                            bottomLinInProduct.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Scanner choice from the "scanner_type" setting: an empty
                                    // value or "xj" opens ScannerActivity, and "sym" opens
                                    // ScannerAutoActivity. from=location marks the scan as a
                                    // location for the screen that opens.
                                    if (!TextUtils.isEmpty(getSharedPreferences("QT_USERINFO", MODE_PRIVATE).getString("scanner_type", ""))
                                            && !getSharedPreferences("QT_USERINFO", MODE_PRIVATE).getString("scanner_type", "").equals("xj")) {
                                        if (getSharedPreferences("QT_USERINFO", MODE_PRIVATE).getString("scanner_type", "").equals("sym")) {
                                            intent.setClass(getApplicationContext(), ScannerAutoActivity.class);
                                        }
                                    } else {
                                        intent.setClass(getApplicationContext(), ScannerActivity.class);
                                    }
                                    intent.putExtra("from", "location");
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                                }
                            });
                        } else {
                            kuweiLin.setVisibility(View.VISIBLE);
                            positionRightEdt.setText(json.getString("location"));
                            bottomLinInProduct.setVisibility(View.GONE);
                        }

                        // Focus goes to the sale price field once the form is filled.
                        priceRightEdt.setFocusableInTouchMode(true);
                        priceRightEdt.setFocusable(true);
                        priceRightEdt.requestFocus();

                        // Photo views in slot order, so entry i of photoList is bound to view i.
                        List<ImageView> imgList = new ArrayList<ImageView>();
                        imgList.add(newInfoPic1);
                        imgList.add(newInfoPic2);
                        imgList.add(newInfoPic3);
                        for (int i = 0; i < json.getJSONArray("photoList").length(); i++) {
                            int finalI = i;
                            // Backslashes in pathName become slashes, and the current time in
                            // milliseconds is appended as a query. A path "a\b\p1.png" therefore
                            // loads as "a/b/p1.png?<millis>", a new URL on every load, so an older
                            // cached image is not shown.
                            final String imgString = json.getJSONArray("photoList").getJSONObject(i).getString("pathName").replace("\\", "/") + "?" + String.valueOf(System.currentTimeMillis());

                            // The picback placeholder shows while loading and stays if loading
                            // fails.
                            ImageOptions imageOptions = new ImageOptions.Builder().setIgnoreGif(false).setImageScaleType(ImageView.ScaleType.CENTER_CROP).setLoadingDrawableId(R.drawable.picback).setFailureDrawableId(R.drawable.picback).build();
                            x.image().bind(imgList.get(finalI), imgString, imageOptions, new Callback.CommonCallback<Drawable>() {
                                @Override
                                public void onSuccess(Drawable result) {
                                    LogUtil.e("----------------Success---------------" + imgString);

                                    // A slot is marked taken only after its image loads. The
                                    // stored name is the text between the last slash and the "?",
                                    // so "a/b/p1.png?123" gives "p1.png". The delete icon is then
                                    // wired to cancel that name. A failed load leaves the path
                                    // empty, so the slot stays open for a new pick.
                                    switch (finalI) {
                                        case 0:
                                            imgPath1 = imgString.substring(imgString.lastIndexOf("/") + 1).substring(0, imgString.substring(imgString.lastIndexOf("/") + 1).indexOf("?"));
                                            LogUtil.i("----------------imagePath1---------------" + imgPath1);

                                            deleteInfoPic1.setVisibility(View.VISIBLE);
                                            deleteInfoPic1.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    imageChoose = 1;
                                                    cancelUp(imgPath1);
                                                }
                                            });
                                            break;
                                        case 1:
                                            imgPath2 = imgString.substring(imgString.lastIndexOf("/") + 1).substring(0, imgString.substring(imgString.lastIndexOf("/") + 1).indexOf("?"));
                                            LogUtil.i("----------------imagePath2---------------" + imgPath2);

                                            deleteInfoPic2.setVisibility(View.VISIBLE);
                                            deleteInfoPic2.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    imageChoose = 2;
                                                    cancelUp(imgPath2);
                                                }
                                            });
                                            break;
                                        case 2:
                                            imgPath3 = imgString.substring(imgString.lastIndexOf("/") + 1).substring(0, imgString.substring(imgString.lastIndexOf("/") + 1).indexOf("?"));
                                            LogUtil.i("----------------imagePath3---------------" + imgPath3);

                                            deleteInfoPic3.setVisibility(View.VISIBLE);
                                            deleteInfoPic3.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    imageChoose = 3;
                                                    cancelUp(imgPath3);
                                                }
                                            });
                                            break;
                                    }
                                }

                                // Image load failures are only logged; the placeholder from the
                                // options stays in the view.
                                @Override
                                public void onError(Throwable ex, boolean isOnCallback) {
                                    LogUtil.e("Error" + ex.getMessage());
                                }

                                @Override
                                public void onCancelled(CancelledException cex) {
                                    LogUtil.e("Cancel");
                                }

                                @Override
                                public void onFinished() {
                                    LogUtil.e("Finish");
                                }
                            });
                        }

                    } catch (Exception e) {
                        // On a parse failure the exception message is shown as a toast. The dialog
                        // is dismissed here and again just below, either way.
                        dialogLoading.dismiss();
                        Toast.makeText(ProductInfoActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    dialogLoading.dismiss();
                } else {
                    // A response with success false is reported as product not found, and the form
                    // stays empty.
                    dialogLoading.dismiss();
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.productNone), Toast.LENGTH_SHORT).show();
                }
            }

            // Network errors and cancellation are reported the same way as a product that does not
            // exist.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dialogLoading.dismiss();
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.productNone), Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onCancelled(CancelledException cex) {
                dialogLoading.dismiss();
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.productNone), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinished() {
                // onFinished runs after whichever callback above fired, so the dialog is closed in
                // every outcome.
                dialogLoading.dismiss();
            }
        });
    }

    @Event(value = R.id.plusImgInP)
    private void plusImgInPClick(View btn){
        // A one-way switch for this screen: the plus button hides and the auxiliary code row stays
        // visible from then on.
        auxCodeLin.setVisibility(View.VISIBLE);
        plusImgInP.setVisibility(View.GONE);
    }

    @Event(value = R.id.scannerimgInAuxCode)
    private void scannerimgInAuxCodeClick(View btn) {
        // Same scanner choice as the location bar, but with from=getbarcode. When this screen
        // comes back, onResume copies any non-empty Constants.BARCODE into the auxiliary code
        // field.
        if (!TextUtils.isEmpty(getSharedPreferences("QT_USERINFO", MODE_PRIVATE).getString("scanner_type", ""))
                && !getSharedPreferences("QT_USERINFO", MODE_PRIVATE).getString("scanner_type", "").equals("xj")) {
            if (getSharedPreferences("QT_USERINFO", MODE_PRIVATE).getString("scanner_type", "").equals("sym")) {
                intent.setClass(getApplicationContext(), ScannerAutoActivity.class);
            }
        } else {
            intent.setClass(getApplicationContext(), ScannerActivity.class);
        }
        intent.putExtra("from", "getbarcode");
        startActivity(intent);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    @Event(value = R.id.autoImgInPI)
    @SuppressLint("SetTextI18n")
    private void autoImgInPIClick(View btn) {
        // Builds a random EAN-13 auxiliary code: 12 random digits followed by the check digit from
        // the encoder, 13 digits in all. Leading zeros are possible because each digit is drawn on
        // its own.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 12; i++) {
            int random = (int) (Math.random() * 10);
            sb.append(random);
        }
        EAN13Encoder enc = EAN13Encoder.getInstance();
        try {
            // Under the EAN-13 rule, the 12 digits 400638133393 weigh 4+0+3+1+3+9=20 at odd
            // positions and 3×(0+6+8+3+3+3)=69 at even ones. The total is 89, which gives check
            // digit 1 and the code 4006381333931.
            String checkSum = enc.computeCheckSum(sb.toString());
            auxCodeRightEdtInNew.setText(sb + checkSum);
        } catch (InvalidAtributeException e) {
            // If the encoder rejects the digits, the field is cleared instead of keeping a code
            // without a check digit.
            e.printStackTrace();
            auxCodeRightEdtInNew.setText("");
        }
    }

    @Event(value = R.id.newInfoPic1)
    private void newInfoPic1Click(View btn) {
        // Slot 1 opens the camera-or-gallery chooser only while it is empty; a filled slot must be
        // cleared with its delete icon first. imageChoose is set before the chooser opens so the
        // crop result and the upload land in this slot. Choosing cancel leaves imageChoose at 1.
        if (imgPath1.equals("")) {
            imageChoose = 1;
            AlertDialog.Builder builder = new AlertDialog.Builder(ProductInfoActivity.this);

            String[] item = {getResources().getString(R.string.takep), getResources().getString(R.string.xiangce)};
            builder.setNegativeButton(getResources().getString(R.string.cancel), null);
            builder.setItems(item, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        //0选择的是第一项点击事件
                        case 0:
                            cameraPic();
                            break;

                        //1选择的是第二项点击事件
                        case 1:
                            // Gallery pick. The returned data URI goes to CutForPhoto in
                            // onActivityResult.
                            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            intent.setType("image/*");
                            startActivityForResult(intent, CHOOSE_PICTURE);
                            break;
                    }
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }

    @Event(value = R.id.newInfoPic2)
    private void newInfoPic2Click(View btn) {
        // Same flow as slot 1, for slot 2.
        if (imgPath2.equals("")) {
            imageChoose = 2;
            AlertDialog.Builder builder = new AlertDialog.Builder(ProductInfoActivity.this);

            String[] item = {getResources().getString(R.string.takep), getResources().getString(R.string.xiangce)};
            builder.setNegativeButton(getResources().getString(R.string.cancel), null);
            builder.setItems(item, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        //0选择的是第一项点击事件
                        case 0:
                            cameraPic();
                            break;

                        //1选择的是第二项点击事件
                        case 1:
                            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            intent.setType("image/*");
                            startActivityForResult(intent, CHOOSE_PICTURE);
                            break;
                    }
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }

    @Event(value = R.id.newInfoPic3)
    private void newInfoPic3lick(View btn) {
        // Same flow as slot 1, for slot 3.
        if (imgPath3.equals("")) {
            imageChoose = 3;
            AlertDialog.Builder builder = new AlertDialog.Builder(ProductInfoActivity.this);

            String[] item = {getResources().getString(R.string.takep), getResources().getString(R.string.xiangce)};
            builder.setNegativeButton(getResources().getString(R.string.cancel), null);
            builder.setItems(item, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        //0选择的是第一项点击事件
                        case 0:
                            cameraPic();
                            break;

                        //1选择的是第二项点击事件
                        case 1:
                            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            intent.setType("image/*");
                            startActivityForResult(intent, CHOOSE_PICTURE);
                            break;
                    }
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }

    // 调用系统相机拍照
    private void cameraPic() {
        // 准备好图片存放的位置
        File outputImage = new File(getExternalCacheDir(), "output.png");
        // output.png in the app's external cache is deleted and recreated so the camera writes
        // into an empty file. Failures are only printed, and the camera is still launched.
        try {
            // 如果图片存在则删除原有的图片
            if (outputImage.exists()) {
                outputImage.delete();
            }
            // 创建图片
            outputImage.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // From API 24 a FileProvider content URI is used, and a plain file URI before that. The
        // authority string must match the FileProvider registered for the app, or getUriForFile
        // throws.
        Uri cameraUri;
        // Android7.0之前（不含7.0）使用 Uri.fromFile(file)方法来获取Uri
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            /*
             * 参数二：FileProvider 的 authority
             */
            cameraUri = FileProvider.getUriForFile(getApplicationContext(), "com.quicktools.fileprovider", outputImage);
        } else {
            cameraUri = Uri.fromFile(outputImage);
        }
        // With EXTRA_OUTPUT set, the photo is written to output.png. That is why onActivityResult
        // reads the cache file instead of the returned Intent for TAKE_PICTURE.
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        // 指定图片的输出地址
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        startActivityForResult(intent, TAKE_PICTURE);
    }


    /**
     * 裁剪结果监听
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results chain into each other: a camera or gallery result starts the crop with
        // CROP_SMALL_PICTURE, and the crop result is decoded and uploaded.
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_OK, such as a cancelled camera or crop, is ignored, and the
        // slot keeps its current image.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case TAKE_PICTURE: //拍照后裁剪
                    // The camera photo is read from the fixed cache file that cameraPic told the
                    // camera to write.
                    Intent intent = CutForCamera(getExternalCacheDir().getPath(), "output.png");
                    startActivityForResult(intent, CROP_SMALL_PICTURE);
                    break;
                case CHOOSE_PICTURE: //从相册选择后裁剪
                    // For a gallery pick, the picked image's URI comes from the returned Intent.
                    startActivityForResult(CutForPhoto(data.getData()), CROP_SMALL_PICTURE);
                    break;
                case CROP_SMALL_PICTURE:
                    // 设置裁剪过后的图片并上传
                    try (InputStream in = getContentResolver().openInputStream(mCutUri)) {
                        Bitmap bitmap = BitmapFactory.decodeStream(in);

                        switch (imageChoose) {
                            case 1:
                                newInfoPic1.setImageBitmap(bitmap);
                                uploadImg(Base64.encodeToString(Bitmap2Bytes(bitmap), Base64.DEFAULT));
                                break;
                            case 2:
                                newInfoPic2.setImageBitmap(bitmap);
                                uploadImg(Base64.encodeToString(Bitmap2Bytes(bitmap), Base64.DEFAULT));
                                break;
                            case 3:
                                newInfoPic3.setImageBitmap(bitmap);
                                uploadImg(Base64.encodeToString(Bitmap2Bytes(bitmap), Base64.DEFAULT));
                                break;
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                        LogUtil.e(e.getMessage());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    // 拍照之后裁剪
    private Intent CutForCamera(String path, String filename) {
        // Builds the crop Intent for the camera photo at path/filename, with the result written to
        // cutcamera.png. From API 24 the source is passed as a content URI and the crop app is
        // granted read access to it. Returns null if the output file cannot be created.
        try {
            // 创建file对象，用于存储裁剪后的图片，避免更改原图
            // In the app's own external cache, as the camera's picture: the storage root can refuse it.
            File file = new File(getExternalCacheDir(), "cutcamera.png");
            if (file.exists()) {
                file.delete();
            }
            // The output file is deleted and recreated so the crop writes into an empty file.
            file.createNewFile();
            Intent intent = new Intent("com.android.camera.action.CROP");
            File f = new File(path, filename);
            Uri uri;
            // Android7.0之前（不含7.0）使用 Uri.fromFile(file)方法来获取Uri
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                uri = FileProvider.getUriForFile(ProductInfoActivity.this, "com.quicktools.fileprovider", f);
            } else {
                uri = Uri.fromFile(f);
            }
            // mCutUri为私有变量，在裁剪的Activity的返回中，需要将图片设置上去，所以需要保存起来。
            mCutUri = Uri.fromFile(file);

            // Crop box ratio 4:3 with output 750 by 562, which keeps that ratio: 750 × 3 / 4 =
            // 562.5, cut down to 562.
            intent.putExtra("crop", true);
            //aspectY aspectX 两项的比例为，裁剪框区域的比例
            intent.putExtra("aspectX", 4);
            intent.putExtra("aspectY", 3);
            intent.putExtra("outputX", 750);
            intent.putExtra("outputY", 562);
            // outputX outputY 是裁剪图片宽高
            intent.putExtra("scale", true);
            // With return-data false the cropped image comes back only through the EXTRA_OUTPUT
            // file, not as a bitmap in the result Intent.
            intent.putExtra("return-data", false);
            if (uri != null) {
                intent.setDataAndType(uri, "image/*");
            }
            if (mCutUri != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mCutUri);
            }
            intent.putExtra("noFaceDetection", true); // no face detection
            // Requests JPEG output. BitmapFactory later decodes the file by its content, whatever
            // its name.
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            return intent;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

    }

    //相册选择后裁剪
    private Intent CutForPhoto(Uri uri) {
        // Same crop settings as CutForCamera, but the source is the gallery URI exactly as
        // returned and the result goes to cutphoto.png. Returns null and logs if the file cannot
        // be created.
        try {
            //直接裁剪
            Intent intent = new Intent("com.android.camera.action.CROP");
            //设置裁剪之后的图片路径文件
            File cutFile = new File(getExternalCacheDir(), "cutphoto.png");
            if (cutFile.exists()) { //如果已经存在，则先删除
                cutFile.delete();
            }
            cutFile.createNewFile();
            //初始化 uri
            Uri outputUri = Uri.fromFile(cutFile);
            // mCutUri is set before the Intent is returned so the crop result can be found when it
            // arrives.
            mCutUri = outputUri;
            intent.putExtra("crop", true);
            //aspectY aspectX 两项的比例为，裁剪框区域的比例
            intent.putExtra("aspectX", 4);
            intent.putExtra("aspectY", 3);
            intent.putExtra("outputX", 750);
            intent.putExtra("outputY", 562);
            // outputX outputY 是裁剪图片宽高
            intent.putExtra("scale", true);
            intent.putExtra("return-data", false);
            if (uri != null) {
                intent.setDataAndType(uri, "image/*");
            }
            if (outputUri != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
            }
            intent.putExtra("noFaceDetection", true); // no face detection
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            return intent;
        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.e(e.getMessage());
            return null;
        }
    }

    /**
     * 把Bitmap转Byte
     */
    public byte[] Bitmap2Bytes(Bitmap bm) {
        // PNG is lossless, so the quality value 100 has no effect. The whole encoded image is held
        // in memory before it is Base64-encoded.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    private void uploadImg(String file) {
        // Posts the Base64 image as img_file. On success the "data" field holds the stored file
        // name, which becomes the slot's imgPath, and the slot's delete icon is wired to cancel
        // it. A success-false response, a response without a readable "data", a network error or a
        // cancellation all put the placeholder back and leave the path as it was. The slot is read
        // from imageChoose when each response arrives.
        dialogLoading.show();
        dialogLoading.setCancelable(false);

        RequestParams params = new RequestParams(Constants.HOST + "upLoadFast/upLoadImage");
        params.setUseCookie(false);
        params.addHeader("Cookie", CookieInsert.CookieData);
        params.addBodyParameter("img_file", file);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.i("上传结果-----------------"+result);
                API_ResultBean bean = JsonUtils.jsonToBean(result, API_ResultBean.class);
                try {
                    if (bean.isSuccess()) {

                        // Until this runs, the slot shows the local bitmap but its path is still
                        // empty, so saving before the upload finishes sends no name for it.
                        switch (imageChoose) {
                            case 1:
                                imgPath1 = new JSONObject(result).getString("data");
                                deleteInfoPic1.setVisibility(View.VISIBLE);
                                deleteInfoPic1.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        imageChoose = 1;
                                        cancelUp(imgPath1);
                                    }
                                });
                                break;
                            case 2:
                                imgPath2 = new JSONObject(result).getString("data");
                                deleteInfoPic2.setVisibility(View.VISIBLE);
                                deleteInfoPic2.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        imageChoose = 2;
                                        cancelUp(imgPath2);
                                    }
                                });
                                break;
                            case 3:
                                imgPath3 = new JSONObject(result).getString("data");
                                deleteInfoPic3.setVisibility(View.VISIBLE);
                                deleteInfoPic3.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        imageChoose = 3;
                                        cancelUp(imgPath3);
                                    }
                                });
                                break;
                        }
                    } else {
                        switch (imageChoose) {
                            case 1:
                                newInfoPic1.setImageResource(R.drawable.picback);
                                break;
                            case 2:
                                newInfoPic2.setImageResource(R.drawable.picback);
                                break;
                            case 3:
                                newInfoPic3.setImageResource(R.drawable.picback);
                                break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    switch (imageChoose) {
                        case 1:
                            newInfoPic1.setImageResource(R.drawable.picback);
                            break;
                        case 2:
                            newInfoPic2.setImageResource(R.drawable.picback);
                            break;
                        case 3:
                            newInfoPic3.setImageResource(R.drawable.picback);
                            break;
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                switch (imageChoose) {
                    case 1:
                        newInfoPic1.setImageResource(R.drawable.picback);
                        break;
                    case 2:
                        newInfoPic2.setImageResource(R.drawable.picback);
                        break;
                    case 3:
                        newInfoPic3.setImageResource(R.drawable.picback);
                        break;
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
                switch (imageChoose) {
                    case 1:
                        newInfoPic1.setImageResource(R.drawable.picback);
                        break;
                    case 2:
                        newInfoPic2.setImageResource(R.drawable.picback);
                        break;
                    case 3:
                        newInfoPic3.setImageResource(R.drawable.picback);
                        break;
                }
            }

            @Override
            public void onFinished() {
                // The loading dialog closes in every outcome, after the callback that handled the
                // response.
                dialogLoading.dismiss();
            }
        });
    }

    private void cancelUp(String img) {
        // Asks goods/cancel to drop one uploaded image by name. On success the slot named by
        // imageChoose goes back to the placeholder, its delete icon hides and its path empties,
        // which lets a tap on the slot open the picker again. Errors, cancellations and
        // success-false replies change nothing on screen.
        RequestParams params = new RequestParams(Constants.HOST + "goods/cancel");
        params.setUseCookie(false);
        params.addHeader("Cookie", CookieInsert.CookieData);
        params.addBodyParameter("images", img);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.i("取消结果-----------------" + result);
                API_ResultBean bean = JsonUtils.jsonToBean(result, API_ResultBean.class);
                if (bean.isSuccess()) {
                    switch (imageChoose) {
                        case 1:
                            newInfoPic1.setImageResource(R.drawable.picback);
                            deleteInfoPic1.setVisibility(View.GONE);
                            imgPath1 = "";
                            break;
                        case 2:
                            newInfoPic2.setImageResource(R.drawable.picback);
                            deleteInfoPic2.setVisibility(View.GONE);
                            imgPath2 = "";
                            break;
                        case 3:
                            newInfoPic3.setImageResource(R.drawable.picback);
                            deleteInfoPic3.setVisibility(View.GONE);
                            imgPath3 = "";
                            break;
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

                // Logs the three paths after any cancel attempt, whatever its outcome.
                LogUtil.i("------取消某一个图片后-------" + imgPath1 + "\n" + imgPath2 + "\n" + imgPath3);
            }
        });
    }

    @Event(value = R.id.printLabel)
    private void printLabelClick(View btn) {
        // Label printing is blocked in offline mode with a toast.
        if(isFunctionOfflineNetOpen){
            Toast.makeText(this,R.string.toast_offline_no_use_this_function,Toast.LENGTH_SHORT).show();
        }else {
            try {
                // The discount is kept within 1..100 or set to 0: empty, 0, -5 and 150 all become
                // "0", while 20 stays 20. A non-numeric value, or a decimal such as 12.5 that
                // Integer.parseInt rejects, throws and is shown by the catch below.
                if (TextUtils.isEmpty(discountRightEdt.getText().toString().trim()) || Double.parseDouble(discountRightEdt.getText().toString().trim()) <= 0 || Double.parseDouble(discountRightEdt.getText().toString().trim()) > 100) {
                    discountRightEdt.setText("0");
                }
                sdiscount = Integer.parseInt(discountRightEdt.getText().toString());
                // The dialog is prefilled with the product code, both names, the sale price as
                // price1 and the discount price as price2.
                dialogPrint.setModeitem_code(goods_code);
                dialogPrint.setModeitem_iname(iname);
                dialogPrint.setModeitem_zname(zname);
                dialogPrint.setModeitem_price1(price);
                dialogPrint.setModeitem_price2(discountPrice);
                dialogPrint.setModeitem_discount(discountRightEdt.getText().toString());
                // The normalised sdiscount replaces the raw field text set on the line above.
                if (sdiscount <= 0) {
                    dialogPrint.setModeitem_discount("0");
                } else {
                    dialogPrint.setModeitem_discount(String.valueOf(sdiscount));
                }
                // The dialog's mode button opens PrintModeActivity only when
                // dialogPrint.getState() is true. price2, the discount, the print count and the
                // EAN13 choice are read from the dialog's own fields when the button is tapped, so
                // edits made inside the dialog are passed on. The other values come from this
                // activity's fields.
                dialogPrint.setGoModeRe(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (dialogPrint.getState()) {
                            intent.setClass(ProductInfoActivity.this, PrintModeActivity.class);
                            intent.putExtra("goodscode", goods_code);
                            intent.putExtra("iname", iname);
                            intent.putExtra("zname", zname);
                            intent.putExtra("price1", price);
                            intent.putExtra("price2", dialogPrint.getModeitem_price2().getText().toString());
                            intent.putExtra("discount", dialogPrint.getModeitem_discount().getText().toString());
                            intent.putExtra("qtb", qtb);
                            intent.putExtra("packquantity", packquantity);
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
                // The dialog can be dismissed with Back or an outside tap, unlike the loading
                // dialog.
                dialogPrint.setCancelable(true);
            } catch (Exception e) {
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Event(value = R.id.saveXiugai)
    private void saveXiugaiClick(View btn) {
        // Checks run in order. The location must not be the text "null" in any letter case, and
        // the name must be non-empty and not exactly "null". With an auxiliary code, the code is
        // first checked with goods/getOneByCode; without one, the product is saved directly.
        LogUtil.i(imgPath1 + "\n" + imgPath2 + "\n" + imgPath3);

        // Commas in the sale price become dots before sending, and the field is updated, so "3,50"
        // is posted as "3.50".
        if (priceRightEdt.getText().toString().trim().contains(","))
            priceRightEdt.setText(priceRightEdt.getText().toString().trim().replaceAll(",", "."));

        if (positionRightEdt.getText().toString().trim().toLowerCase().equals("null")) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.notnull), Toast.LENGTH_SHORT).show();
        } else {
            if (TextUtils.isEmpty(nameRightEdt.getText().toString().trim())) {
                Toast.makeText(this, getResources().getString(R.string.pnnone), Toast.LENGTH_SHORT).show();
            } else {
                if (nameRightEdt.getText().toString().trim().equals("null")) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.notnull), Toast.LENGTH_SHORT).show();
                } else {
                    dialogLoading.show();
                    dialogLoading.setCancelable(false);

                    // The auxiliary code path: the save happens inside the lookup's callback.
                    if (!TextUtils.isEmpty(auxCodeRightEdtInNew.getText().toString().trim())) {
                        RequestParams codeParams = new RequestParams(Constants.HOST + "goods/getOneByCode");
                        codeParams.setUseCookie(false);
                        codeParams.addHeader("Cookie", CookieInsert.CookieData);
                        codeParams.addBodyParameter("code", auxCodeRightEdtInNew.getText().toString().trim());
                        x.http().post(codeParams, new Callback.CommonCallback<String>() {
                            @Override
                            public void onSuccess(String result) {
                                LogUtil.i("checkAux-----------------" + result);
                                API_ResultBean bean = JsonUtils.jsonToBean(result, API_ResultBean.class);
                                // The code counts as already taken when "data" parses as a JSON
                                // object; the fztm message is shown and nothing is saved. The save
                                // goes ahead only when reading "data" as an object throws, inside
                                // this catch.
                                if (bean.isSuccess()) {
                                    try {
                                        JSONObject json = new JSONObject(result);
                                        json = json.getJSONObject("data");

                                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.fztm), Toast.LENGTH_SHORT).show();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        e.getMessage();

                                        // Purchase price taken from the shown text with commas
                                        // turned into dots.
                                        String oldPrice;
                                        if (priceRightTxtOld.getText().toString().trim().contains(","))
                                            oldPrice = priceRightTxtOld.getText().toString().trim().replaceAll(",", ".");
                                        else
                                            oldPrice = priceRightTxtOld.getText().toString().trim();
                                        // Same discount rule as printing: values outside 1..100
                                        // are sent as "0".
                                        if (TextUtils.isEmpty(discountRightEdt.getText().toString().trim()) || Double.parseDouble(discountRightEdt.getText().toString().trim()) <= 0 || Double.parseDouble(discountRightEdt.getText().toString().trim()) > 100) {
                                            discountRightEdt.setText("0");
                                        }
                                        RequestParams params = new RequestParams(Constants.HOST + "goods/updateOrAdd");
                                        params.setUseCookie(false);
                                        params.addHeader("Cookie", CookieInsert.CookieData);
                                        params.addBodyParameter("id", pId);
                                        params.addBodyParameter("italianName", nameRightEdt.getText().toString());
                                        params.addBodyParameter("zhName", nameRightEdt2.getText().toString());
                                        params.addBodyParameter("goodsCode", goods_code);
                                        params.addBodyParameter("pPrice", oldPrice);
                                        params.addBodyParameter("sPrice", priceRightEdt.getText().toString().trim());
                                        params.addBodyParameter("s_discount", discountRightEdt.getText().toString().trim());
                                        params.addBodyParameter("iva", ivaEdt.getText().toString().trim());
                                        params.addBodyParameter("real_inventory", numberRightEdt.getText().toString());
                                        params.addBodyParameter("location", positionRightEdt.getText().toString());
                                        // Only this path sends auxCode; the path without an
                                        // auxiliary code leaves it out.
                                        params.addBodyParameter("auxCode", auxCodeRightEdtInNew.getText().toString().trim());
                                        // The three slot names, joined by commas, empty where a
                                        // slot has no upload.
                                        params.addBodyParameter("images", imgPath1 + "," + imgPath2 + "," + imgPath3);


                                        x.http().post(params, new Callback.CommonCallback<String>() {
                                            @Override
                                            public void onSuccess(String result) {
                                                LogUtil.i("修改结果-----------------" + result);
                                                API_ResultBean bean = JsonUtils.jsonToBean(result, API_ResultBean.class);
                                                // On success the screen closes, and
                                                // Constants.BARCODE is cleared so the next screen
                                                // does not pick up this auxiliary code.
                                                if (bean.isSuccess()) {
                                                    priceRightEdt.setFocusableInTouchMode(true);
                                                    priceRightEdt.setFocusable(true);
                                                    priceRightEdt.requestFocus();
                                                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.updatePOK), Toast.LENGTH_SHORT).show();
                                                    Constants.BARCODE = "";
                                                    finish();
                                                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                                                } else {
                                                    // A failed save logs in again with the stored
                                                    // account and the stored password after Base64
                                                    // decoding, then reports the error. The form stays
                                                    // open so the user can retry.
                                                    loginAgain(getSharedPreferences("QT_USERINFO", MODE_PRIVATE).getString("account", ""), new String(Base64.decode(getSharedPreferences("QT_USERINFO", MODE_PRIVATE).getString("password", ""), Base64.DEFAULT)));
                                                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.updatePError), Toast.LENGTH_SHORT).show();
                                                }
                                                dialogLoading.dismiss();
                                            }

                                            @Override
                                            public void onError(Throwable ex, boolean isOnCallback) {
                                                dialogLoading.dismiss();
                                                loginAgain(getSharedPreferences("QT_USERINFO", MODE_PRIVATE).getString("account", ""), new String(Base64.decode(getSharedPreferences("QT_USERINFO", MODE_PRIVATE).getString("password", ""), Base64.DEFAULT)));
                                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.updatePError), Toast.LENGTH_SHORT).show();
                                            }

                                            @Override
                                            public void onCancelled(CancelledException cex) {
                                                dialogLoading.dismiss();
                                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.updatePError), Toast.LENGTH_SHORT).show();
                                            }

                                            @Override
                                            public void onFinished() {
                                                dialogLoading.dismiss();
                                                // Constants.BARCODE is cleared in every outcome of
                                                // the save request, not only on success.
                                                Constants.BARCODE = "";
                                            }
                                        });
                                    }
                                } else {
                                    // A success-false reply from getOneByCode is handled like a
                                    // failed save, including the new login.
                                    loginAgain(getSharedPreferences("QT_USERINFO", MODE_PRIVATE).getString("account", ""), new String(Base64.decode(getSharedPreferences("QT_USERINFO", MODE_PRIVATE).getString("password", ""), Base64.DEFAULT)));
                                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.updatePError), Toast.LENGTH_SHORT).show();
                                    dialogLoading.dismiss();
                                }
                            }

                            @Override
                            public void onError(Throwable ex, boolean isOnCallback) {
                                loginAgain(getSharedPreferences("QT_USERINFO", MODE_PRIVATE).getString("account", ""), new String(Base64.decode(getSharedPreferences("QT_USERINFO", MODE_PRIVATE).getString("password", ""), Base64.DEFAULT)));
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.updatePError), Toast.LENGTH_SHORT).show();
                                dialogLoading.dismiss();
                            }

                            @Override
                            public void onCancelled(CancelledException cex) {
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.updatePError), Toast.LENGTH_SHORT).show();
                                dialogLoading.dismiss();
                            }

                            @Override
                            public void onFinished() {
                                // Closes the dialog in every outcome. When the save request
                                // started above is still running, this can close it before that
                                // request ends.
                                dialogLoading.dismiss();
                            }
                        });
                    } else {
                        // The path without an auxiliary code: the purchase price is normalised and
                        // the product saved directly.
                        String oldPrice;
                        if (priceRightTxtOld.getText().toString().trim().contains(","))
                            oldPrice = priceRightTxtOld.getText().toString().trim().replaceAll(",", ".");
                        else
                            oldPrice = priceRightTxtOld.getText().toString().trim();


                        // An empty or non-positive purchase price is sent as "0.00", so "-1" is
                        // posted as "0.00". A non-numeric value throws NumberFormatException here.
                        if (TextUtils.isEmpty(oldPrice) || Double.parseDouble(oldPrice) <= 0)
                            oldPrice = "0.00";

                        // Same discount rule as the other paths: values outside 1..100 become "0".
                        if (TextUtils.isEmpty(discountRightEdt.getText().toString().trim()) || Double.parseDouble(discountRightEdt.getText().toString().trim()) <= 0 || Double.parseDouble(discountRightEdt.getText().toString().trim()) > 100) {
                            discountRightEdt.setText("0");
                        }
                        RequestParams params = new RequestParams(Constants.HOST + "goods/updateOrAdd");
                        params.setUseCookie(false);
                        params.addHeader("Cookie", CookieInsert.CookieData);
                        params.addBodyParameter("id", pId);
                        params.addBodyParameter("italianName", nameRightEdt.getText().toString());
                        params.addBodyParameter("zhName", nameRightEdt2.getText().toString());
                        params.addBodyParameter("goodsCode", goods_code);
                        params.addBodyParameter("pPrice", oldPrice);
                        params.addBodyParameter("sPrice", priceRightEdt.getText().toString().trim());
                        params.addBodyParameter("s_discount", discountRightEdt.getText().toString().trim());
                        params.addBodyParameter("iva", ivaEdt.getText().toString().trim());
                        params.addBodyParameter("real_inventory", numberRightEdt.getText().toString());
                        params.addBodyParameter("location", positionRightEdt.getText().toString());
                        // The slot names are sent exactly as held, including empty ones, so a slot
                        // cancelled earlier goes out as an empty entry.
                        params.addBodyParameter("images", imgPath1 + "," + imgPath2 + "," + imgPath3);
                        x.http().post(params, new Callback.CommonCallback<String>() {
                            @Override
                            public void onSuccess(String result) {
                                LogUtil.i("修改结果-----------------" + result);
                                API_ResultBean bean = JsonUtils.jsonToBean(result, API_ResultBean.class);
                                if (bean.isSuccess()) {
                                    priceRightEdt.setFocusableInTouchMode(true);
                                    priceRightEdt.setFocusable(true);
                                    priceRightEdt.requestFocus();
                                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.updatePOK), Toast.LENGTH_SHORT).show();
                                    // The barcode is cleared before finish so the screen below
                                    // does not see a stale value.
                                    Constants.BARCODE = "";
                                    finish();
                                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                                } else {
                                    loginAgain(getSharedPreferences("QT_USERINFO", MODE_PRIVATE).getString("account", ""), new String(Base64.decode(getSharedPreferences("QT_USERINFO", MODE_PRIVATE).getString("password", ""), Base64.DEFAULT)));
                                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.updatePError), Toast.LENGTH_SHORT).show();
                                }
                                dialogLoading.dismiss();
                            }

                            @Override
                            public void onError(Throwable ex, boolean isOnCallback) {
                                dialogLoading.dismiss();
                                loginAgain(getSharedPreferences("QT_USERINFO", MODE_PRIVATE).getString("account", ""), new String(Base64.decode(getSharedPreferences("QT_USERINFO", MODE_PRIVATE).getString("password", ""), Base64.DEFAULT)));
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.updatePError), Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onCancelled(CancelledException cex) {
                                dialogLoading.dismiss();
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.updatePError), Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onFinished() {
                                dialogLoading.dismiss();
                                // The barcode is cleared again whatever the outcome of the save.
                                Constants.BARCODE = "";
                            }
                        });
                    }
                }
            }
        }
    }

    @Event(value = R.id.scannerAgain)
    private void scannerAgainClick(View btn) {
        // Closes this screen with the barcode cleared, returning to the activity below it, with
        // the opposite slide animation to the back button.
        Constants.BARCODE = "";
        ProductInfoActivity.this.finish();
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    @Event(value = R.id.backIconRe_Product)
    private void backIconRe_ProductClick(View btn) {
        // 清空条码缓存数据
        Constants.BARCODE = "";

        finish();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Any key clears the stored barcode. Back also finishes with the slide animation, and then
        // the default key handling runs.
        Constants.BARCODE = "";
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A request can still be running when the screen closes; dismissing here keeps the dialog
        // from outliving the activity window.
        dialogLoading.dismiss();
    }

    /**
     * 初始化离线数据状态，和离线网络数据查询
     */
    private void initIsOffOrOnlineFindGoodsInfo(){
        // The offline flag must be read before the source is chosen. Both paths take the code from
        // the launching intent's "code" extra.
        initFunctionOfflineState();
        if(isFunctionOfflineNetOpen){
            // 显示离线数据
            showProductByOffline(getIntent().getStringExtra("code"));
        }else{
            showP(getIntent().getStringExtra("code"));
        }
    }

    /**
     * 查询 离线功能是否是打开的
     * 默认是关闭的
     */
    private void initFunctionOfflineState(){
        // Offline mode is on only when the stored key_for_function_offline_download value is
        // exactly "y". The DEFAULT_STRING fallback, or any other value, keeps it off.
        String functionOfflineYnString = (String)SPUtils.getSP(this,
                "key_for_function_offline_download","DEFAULT_STRING");
        if(!TextUtils.isEmpty(functionOfflineYnString)){
            if(functionOfflineYnString.equals("y")){
                isFunctionOfflineNetOpen = true;
            }
        }

    }

    /**
     * 通过 条形码 或 者 货号code 找到 商品 显示到页面
     */
    private void showProductByOffline(String codeString){
        // Both database lookups run on this thread, so the loading dialog is shown and dismissed
        // within this one call.
        goods_code = "";
        dialogLoading.show();
        dialogLoading.setCancelable(false);

        // The code is first treated as an affiliated code. If a record is found, the product is
        // loaded by that record's goods id.
        UserGoodsAffiliatedInfoBean bean = DatabaseDao.quaryDBOfflineByCodeToUserGoodsAffiliatedInfoBean(codeString);
        if(bean != null){

            UserGoodsInfoBean beanInfo = DatabaseDao.quaryDBOfflineByCodeToUserGoodsInfoBean(bean.getGoods_id());
            if(beanInfo != null){
                showProductByInfoBean(beanInfo);
            }else{
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.productNone), Toast.LENGTH_SHORT).show();
            }
        }else{
            // 如果不是 条形码  那么就直接通过  goods__code 去查询一次
            UserGoodsInfoBean beanInfo = DatabaseDao.quaryDBOfflineByCodeToUserGoodsInfoBean(codeString);
            if(beanInfo != null){
                // The code that matched is written into the bean and goods_code, so the screen
                // shows the code that was looked up.
                beanInfo.setGoods_code(codeString);
                goods_code = beanInfo.getGoods_code();
                showProductByInfoBean(beanInfo);
            }else{
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.productNone), Toast.LENGTH_SHORT).show();
            }
        }
        // The dialog closes whether or not a product was found; the not-found case shows only a
        // toast.
        dialogLoading.dismiss();
    }

    private void showProductByInfoBean(UserGoodsInfoBean beanInfo){
        // Fills the form read-only. The photo row, the plus button, the edit markers and the save
        // button are hidden, and the text fields cannot take focus, so nothing here can be edited
        // or saved.
        llIvShow.setVisibility(View.GONE);
        // These fields are the same ones showP fills online, so any later use of them sees the
        // offline values.
        pId = String.valueOf(beanInfo.getId());
        nameRightEdt.setText(beanInfo.getItalian_name());
        // 离线模式  就禁止了 查看文字描述
        nameRightEdt.setFocusableInTouchMode(false);
        nameRightEdt.setFocusable(false);
        nameRightEdt2.setText(beanInfo.getZh_name());
        // 离线模式  就禁止了 查看文字描述
        nameRightEdt2.setFocusableInTouchMode(false);
        nameRightEdt2.setFocusable(false);
        codeRightTxt.setText(beanInfo.getGoods_code());
        goods_code = beanInfo.getGoods_code();
        iname = beanInfo.getItalian_name();
        zname = beanInfo.getZh_name();
        qtb = String.valueOf(beanInfo.getQtb());
        packquantity = String.valueOf(beanInfo.getPackquantity());
        // The int cast truncates the discount, so 12.9 becomes 12, where online mode rounds.
        sdiscount = (int) beanInfo.getS_discount();
        priceRightTxtOld.setText(new DecimalFormat("0.00").format(beanInfo.getP_price()));
        priceRightTxtOld.setFocusableInTouchMode(false);
        priceRightTxtOld.setFocusable(false);
        priceRightEdt.setText(new DecimalFormat("0.00").format(beanInfo.getS_price()));
        priceRightEdt.setFocusableInTouchMode(false);
        priceRightEdt.setFocusable(false);
        numberRightEdt.setText(String.valueOf(beanInfo.getReal_inventory()));
        numberRightEdt.setFocusableInTouchMode(false);
        numberRightEdt.setFocusable(false);
        // 离线时   右下角  修改 价格按钮 这些都要去掉
        plusImgInP.setVisibility(View.GONE);
        priceEndTxt.setVisibility(View.GONE);
        numberEndTxt.setVisibility(View.GONE);
        // 点击修改按钮 这里也要去掉
        saveXiugai.setVisibility(View.GONE);
        try {
            // price for printing comes from the purchase price here, with the same comma-to-dot
            // handling as showP. A failed conversion only prints the exception and leaves the
            // formatted value.
            price = new DecimalFormat("0.00").format(beanInfo.getP_price());
            price = new String(price.getBytes("ISO8859-15"), "UTF-8");
            if (price.contains(",")) {
                price = price.replace(",", ".");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
