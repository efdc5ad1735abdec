/*
 * Shows the code from the "qrcode" extra as a QR image and prints it as a label through WwPrint.
 * onCreate must run first: it reads the extra, renders the 600×600 preview and creates the
 * printer, all of which the print button uses. Printing draws a smaller QR onto a fixed-size label
 * bitmap and shows a blocking loading dialog. It then shows a success toast, a Bluetooth tips
 * dialog or a failure toast.
 */
package com.jalbevex.tools.quicktools.location;

import Jack.IxvodorPrinterHelper.WwPrint;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.jalbevex.tools.quicktools.BaseActivity;
import com.jalbevex.tools.quicktools.R;
import com.jalbevex.tools.quicktools.utils.QuickApplication;
import com.jalbevex.tools.quicktools.view.DialogLoading;
import com.jalbevex.tools.quicktools.view.DialogTips;
import com.jalbevex.tools.quicktools.view.ZXingUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.layout_qrcode)
@SuppressLint("NonConstantResourceId")
public class CreateQRCodeActivity extends BaseActivity {
    @ViewInject(R.id.qrCodeImg)
    private ImageView qrCodeImg;

    private WwPrint printer;

    private DialogLoading dialogLoading;

    private String qrcode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        x.view().inject(this);
        QuickApplication.getInstance().addActivity(this);

        //状态栏变色兼容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.getWindow().setStatusBarColor(Color.rgb(7,11,37));
        }

        dialogLoading = new DialogLoading(this, R.style.MyDialog);

        // Kept in the field because the print handler renders the same text again at label size.
        qrcode = getIntent().getStringExtra("qrcode");

        Bitmap qrBitmap = ZXingUtils.createQRImage(qrcode, 600, 600);
        qrCodeImg.setImageBitmap(qrBitmap);

        printer = new WwPrint();
    }

    /**
     * 库位标签打印
     */
    @Event(R.id.printQRBtn)
    private void printQRBtnClick(View v) {
        dialogLoading.show();
        // Not cancelable, so the user cannot dismiss it while printLable runs; every outcome below
        // dismisses it.
        dialogLoading.setCancelable(false);

        List<Bitmap> bitmapArrayList = new ArrayList<>();

        Bitmap bitmap = Bitmap.createBitmap(400, 280, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint backPaint = new Paint();
        backPaint.setColor(Color.BLACK);

        Bitmap qrBitmap = ZXingUtils.createQRImage(qrcode, 175, 175);
        // The 112 px left offset centres the 175 px QR on the 400 px label: (400 - 175) / 2 =
        // 112.5. Drawn at the top, it leaves 280 - 175 = 105 px empty below. requireNonNull turns
        // a null image into an exception, which the catch below reports.
        canvas.drawBitmap(Objects.requireNonNull(qrBitmap), 112, 0, backPaint);

        bitmapArrayList.add(bitmap);

        try {
            // Only a return value of 3 counts as success ("打印成功"); any other value leads to the
            // Bluetooth tips dialog.
            if (printer.printLable(bitmapArrayList, 1, -1, CreateQRCodeActivity.this) == 3) {
                dialogLoading.dismiss();
                Toast.makeText(getApplicationContext(), "打印成功", Toast.LENGTH_SHORT).show();
            } else {
                dialogLoading.dismiss();

                DialogTips dialogTips = new DialogTips(CreateQRCodeActivity.this, R.style.MyDialog);
                dialogTips.setTxtTips("请确认您已打开蓝牙并成功配对手持打印机");
                dialogTips.setTxtBtn("前往设置");
                dialogTips.setClickRe(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the system Bluetooth settings so the handheld printer can be
                        // paired, then closes the tips dialog.
                        startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
                        dialogTips.dismiss();
                    }
                });
                dialogTips.show();
                dialogTips.setCancelable(true);
            }
        } catch (Exception e) {
            dialogLoading.dismiss();
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "打印失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 返回首页
     */
    @Event(R.id.backIconRe_QR)
    private void backIconRe_QRClick(View v){
        finish();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }


    /**
     * 系统返回键
     * @param keyCode 键值
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }
        return super.onKeyDown(keyCode, event);
    }
}
