/*
 * A stand-in for a P30-type Bluetooth label printer (dot-store model), written from the frames the
 * label-printer library sends (com.ixvodor.wewinprinter2015_api.ixvodorPrinterOperateHelper) and the
 * replies it waits for. It sits on the printer's end of any byte stream pair (serve), or takes one
 * whole frame at a time (answer). Frames are 0x66, total length, command, ..., checksum (the frame
 * sums to 0 mod 256; two-byte fields low byte first), except the dot data frame 0x66 0xAB lenLo
 * lenHi data (length counts the 4 header bytes, no checksum). Each reply is 0x66, its own length,
 * the command, a status (0 = accepted) and a checksum; the handshake reply is 26 bytes.
 * It keeps the dot rows of every finished label, readable back as a bitmap, and the darkness set.
 */
package printer;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LabelPrinterStandIn {
    /** The label stock loaded in the printer, as the handshake reports it. */
    private final String rollName;
    private int labelsLeft;
    private int darkness = -1;
    private volatile boolean closed = false;
    /** The strip header (AA) waiting for its data frame: left byte, top, width bytes, height. */
    private int[] header = null;
    /** Strips of the label being sent: {left byte, top, width bytes, height} and their rows. */
    private final List<int[]> stripBoxes = new ArrayList<>();
    private final List<byte[]> stripRows = new ArrayList<>();
    private final List<Bitmap> labels = new ArrayList<>();

    public LabelPrinterStandIn(String rollName, int labelsLeft) {
        this.rollName = rollName;
        this.labelsLeft = labelsLeft;
    }

    /** Reads frames from the host and writes the replies on a daemon thread until the host closes. */
    public Thread serve(final InputStream fromHost, final OutputStream toHost) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] frame;
                    while ((frame = readFrame(fromHost)) != null) {
                        byte[] reply = answer(frame);
                        if (reply != null) {
                            toHost.write(reply);
                            toHost.flush();
                        }
                    }
                } catch (IOException ignored) {
                }
                closed = true;
            }
        }, "label-printer-stand-in");
        thread.setDaemon(true);
        thread.start();
        return thread;
    }

    /** One whole frame from the stream, or null at its end. Bytes before a 0x66 are skipped. */
    public static byte[] readFrame(InputStream in) throws IOException {
        int first;
        do {
            first = in.read();
            if (first < 0) return null;
        } while (first != 0x66);
        int second = in.read();
        if (second < 0) return null;
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(first);
        frame.write(second);
        int length = second;
        if (second == 0xAB) {
            int lo = in.read(), hi = in.read();
            if (hi < 0) return null;
            frame.write(lo);
            frame.write(hi);
            length = lo | hi << 8;
        }
        while (frame.size() < length) {
            int b = in.read();
            if (b < 0) return null;
            frame.write(b);
        }
        return frame.toByteArray();
    }

    /** The printer's reply to one frame, or null for a frame it does not answer (model id). */
    public synchronized byte[] answer(byte[] frame) {
        if ((frame[1] & 0xff) == 0xAB) {
            return reply(0xAB, takeStrip(frame) ? 0 : 1);
        }
        int command = frame[2] & 0xff;
        int sum = 0;
        for (byte b : frame) sum += b & 0xff;
        if ((sum & 0xff) != 0) {
            return reply(command, 1);
        }
        switch (command) {
            case 0xAE: // store query and ready poll: nothing waiting, dot store
                return reply(command, 0, 0x01);
            case 0xA1: // status check
                return reply(command, labelsLeft > 0 ? 0 : 3);
            case 0xA0: // handshake: the loaded label stock and how many labels are left
                return handshake();
            case 0xA7: // label length and gap, dots
                return reply(command, 0);
            case 0xA5:
                darkness = frame[3] & 0xff;
                return reply(command, 0);
            case 0xAA:
                header = new int[]{frame[3] & 0xff, field(frame, 4), frame[6] & 0xff, field(frame, 7)};
                return reply(command, 0);
            case 0xAD: // end of label: count, copies, last flag
                finishLabel(field(frame, 5));
                return reply(command, 0);
            case 0xBD: // model id, sent without waiting for a reply
                return null;
            default:
                return reply(command, 1);
        }
    }

    private boolean takeStrip(byte[] frame) {
        int length = (frame[2] & 0xff) | (frame[3] & 0xff) << 8;
        if (header == null || length != frame.length || length - 4 != header[2] * header[3]) {
            return false;
        }
        byte[] rows = new byte[length - 4];
        System.arraycopy(frame, 4, rows, 0, rows.length);
        stripBoxes.add(header);
        stripRows.add(rows);
        header = null;
        return true;
    }

    /** Lays the received strips onto one label bitmap: white paper, a black pixel for each dot. */
    private void finishLabel(int copies) {
        int width = 0, height = 0;
        for (int[] box : stripBoxes) {
            width = Math.max(width, (box[0] + box[2]) * 8);
            height = Math.max(height, box[1] + box[3]);
        }
        if (width > 0 && height > 0) {
            int[] pixels = new int[width * height];
            Arrays.fill(pixels, Color.WHITE);
            for (int s = 0; s < stripBoxes.size(); s++) {
                int[] box = stripBoxes.get(s);
                byte[] rows = stripRows.get(s);
                for (int y = 0; y < box[3]; y++) {
                    for (int x = 0; x < box[2] * 8; x++) {
                        if ((rows[y * box[2] + x / 8] >> (7 - x % 8) & 1) == 1) {
                            pixels[(box[1] + y) * width + box[0] * 8 + x] = Color.BLACK;
                        }
                    }
                }
            }
            labels.add(Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888));
            labelsLeft -= Math.max(copies, 1);
        }
        stripBoxes.clear();
        stripRows.clear();
    }

    private byte[] handshake() {
        byte[] name = rollName.getBytes(Charset.forName("GB18030"));
        byte[] frame = new byte[26];
        frame[0] = 0x66;
        frame[1] = 26;
        frame[2] = (byte) 0xA0;
        frame[5] = (byte) Math.min(name.length, 14);
        System.arraycopy(name, 0, frame, 6, frame[5]);
        frame[20] = (byte) labelsLeft;
        frame[21] = (byte) (labelsLeft >> 8);
        return sealed(frame);
    }

    private static byte[] reply(int command, int... values) {
        byte[] frame = new byte[4 + values.length];
        frame[0] = 0x66;
        frame[1] = (byte) frame.length;
        frame[2] = (byte) command;
        for (int i = 0; i < values.length; i++) frame[3 + i] = (byte) values[i];
        return sealed(frame);
    }

    private static byte[] sealed(byte[] frame) {
        int sum = 0;
        for (int i = 0; i < frame.length - 1; i++) sum += frame[i] & 0xff;
        frame[frame.length - 1] = (byte) (256 - (sum & 0xff));
        return frame;
    }

    /** A two-byte field, low byte first. */
    private static int field(byte[] frame, int at) {
        return (frame[at] & 0xff) | (frame[at + 1] & 0xff) << 8;
    }

    public synchronized List<Bitmap> labels() {
        return new ArrayList<>(labels);
    }

    public synchronized int darkness() {
        return darkness;
    }

    public synchronized int labelsLeft() {
        return labelsLeft;
    }

    /** True once the host has closed its end of the streams. */
    public boolean closed() {
        return closed;
    }
}
