/*
 * A stand-in for the H50 printer service app (bound with the action com.ixvodor.server.Printer), written from
 * its client, Jack.IxvodorPrinterHelper.WwPrint: the bind intent carries the job as extras (modelWidth,
 * modelHeight, printCount, ddfGap, and printHashtable: one map per label whose "image" list holds maps with
 * left, top, rotate and the PNG bytes "img"); callMethodInService prints that job and answers a result text.
 * onBind takes the bind intent, as the service's own onBind would.
 * It keeps each printed label as a bitmap: white paper of the model size with the images drawn on it.
 */
package printer;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import Jack.IxvodorPrinterHelper.IService;

public class H50PrinterServiceStandIn extends IService.Stub {
    private Intent job;
    private final List<Bitmap> labels = new ArrayList<>();

    public synchronized IBinder onBind(Intent intent) {
        job = intent;
        return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized String callMethodInService() {
        List<Map<String, Object>> pages = job == null ? null : (List<Map<String, Object>>) job.getSerializableExtra("printHashtable");
        int width = job == null ? 0 : job.getIntExtra("modelWidth", 0);
        int height = job == null ? 0 : job.getIntExtra("modelHeight", 0);
        if (pages == null || pages.isEmpty() || width <= 0 || height <= 0) {
            return "没有打印内容";
        }
        int printed = 0;
        for (int copy = 0; copy < job.getIntExtra("printCount", 1); copy++) {
            for (Map<String, Object> page : pages) {
                Bitmap label = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                label.eraseColor(Color.WHITE);
                Canvas paper = new Canvas(label);
                for (Map<String, Object> image : (List<Map<String, Object>>) page.get("image")) {
                    byte[] png = (byte[]) image.get("img");
                    Matrix place = new Matrix();
                    place.setRotate(((Number) image.get("rotate")).floatValue());
                    place.postTranslate(((Number) image.get("left")).floatValue(), ((Number) image.get("top")).floatValue());
                    paper.drawBitmap(BitmapFactory.decodeByteArray(png, 0, png.length), place, null);
                }
                labels.add(label);
                printed++;
            }
        }
        return "已打印" + printed + "张标签";
    }

    public synchronized List<Bitmap> labels() {
        return new ArrayList<>(labels);
    }
}
