/*
 * A stand-in for a W10-type Bluetooth label printer, which takes text commands, written from what
 * Jack.IxvodorPrinterHelper.PrinterW10 sends: commands end with CR; "N" clears the image buffer;
 * "GWx,y,bytesPerRow,rows," is followed at once by that many raw raster bytes (first pixel in the high bit,
 * a 0 bit burns a dot, 1 leaves the paper white), placed at dot x, row y; "W<n>" prints the buffer.
 * It sends nothing back. It keeps each printed label as a bitmap.
 */
package printer;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class W10PrinterStandIn {
    /** Rasters in the buffer: {x, y, bytes per row, rows} and their bytes. */
    private final List<int[]> boxes = new ArrayList<>();
    private final List<byte[]> rasters = new ArrayList<>();
    private final List<Bitmap> labels = new ArrayList<>();

    /** Reads the host's commands on a daemon thread until the host closes. */
    public Thread serve(final InputStream fromHost) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    StringBuilder command = new StringBuilder();
                    int b;
                    while ((b = fromHost.read()) >= 0) {
                        if (b == '\r') {
                            take(command.toString());
                            command.setLength(0);
                            continue;
                        }
                        command.append((char) b);
                        if (command.toString().startsWith("GW") && command.toString().split(",", -1).length == 5) {
                            String[] p = command.substring(2).split(",");
                            int[] box = {Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]), Integer.parseInt(p[3])};
                            byte[] raster = new byte[box[2] * box[3]];
                            for (int at = 0; at < raster.length; ) {
                                int n = fromHost.read(raster, at, raster.length - at);
                                if (n < 0) return;
                                at += n;
                            }
                            synchronized (W10PrinterStandIn.this) {
                                boxes.add(box);
                                rasters.add(raster);
                            }
                            command.setLength(0);
                        }
                    }
                } catch (IOException ignored) {
                }
            }
        }, "w10-printer-stand-in");
        thread.setDaemon(true);
        thread.start();
        return thread;
    }

    private synchronized void take(String command) {
        if (command.equals("N")) {
            boxes.clear();
            rasters.clear();
        } else if (command.startsWith("W")) {
            print();
        }
    }

    /** White paper with a black pixel for each 0 bit of the buffered rasters. */
    private void print() {
        int width = 0, height = 0;
        for (int[] box : boxes) {
            width = Math.max(width, box[0] + box[2] * 8);
            height = Math.max(height, box[1] + box[3]);
        }
        if (width == 0 || height == 0) return;
        int[] pixels = new int[width * height];
        Arrays.fill(pixels, Color.WHITE);
        for (int r = 0; r < boxes.size(); r++) {
            int[] box = boxes.get(r);
            byte[] raster = rasters.get(r);
            for (int y = 0; y < box[3]; y++) {
                for (int x = 0; x < box[2] * 8; x++) {
                    if ((raster[y * box[2] + x / 8] >> (7 - x % 8) & 1) == 0) {
                        pixels[(box[1] + y) * width + box[0] + x] = Color.BLACK;
                    }
                }
            }
        }
        labels.add(Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888));
    }

    public synchronized List<Bitmap> labels() {
        return new ArrayList<>(labels);
    }
}
