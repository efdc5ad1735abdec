/*
 * A stand-in for a P70-type Bluetooth label printer (XML model), written from the frames the label-printer
 * library sends on its XML path (com.ixvodor.wewinprinter2015_api.ixvodorPrinterOperateHelper: the RFID check,
 * the status query and the print frame) and the replies it reads. Every frame starts 06 0A 16 0F, then the
 * length of the label XML (four bytes, high byte first), then the command: B5 features, A1 status, AB print.
 * The print frame has 16 more header bytes (darkness, copies, gap, cut, size, label count; the one at frame
 * byte 21 is the length of an RFID block that follows them), then the XML. A reply has the same 9-byte head,
 * its length field counting the data after it. This printer has no RFID writer.
 * It keeps each printed label's XML and the first image in it.
 */
package printer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

public class P70PrinterStandIn {
    private final List<String> labels = new ArrayList<>();
    private final List<Bitmap> images = new ArrayList<>();

    /** Reads frames from the host and writes the replies on a daemon thread until the host closes. */
    public Thread serve(final InputStream fromHost, final OutputStream toHost) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        toHost.write(answer(read(fromHost, 9), fromHost));
                        toHost.flush();
                    }
                } catch (IOException ignored) {
                }
            }
        }, "p70-printer-stand-in");
        thread.setDaemon(true);
        thread.start();
        return thread;
    }

    /** The reply to the frame with this head; the rest of the frame is read from the stream. */
    private byte[] answer(byte[] head, InputStream rest) throws IOException {
        int command = head[8] & 0xff;
        switch (command) {
            case 0xB5: // features: bit 3 of reply byte 13 (RFID writer) clear
                return reply(command, 0, 0, 0, 0, 0, 0, 0);
            case 0xA1: // status: all bits of both status bytes set, nothing wrong
                return reply(command, 0xFF, 0xFF, 0, 0);
            case 0xAB:
                byte[] settings = read(rest, 16);
                read(rest, settings[12] & 0xff);
                int length = (head[4] & 0xff) << 24 | (head[5] & 0xff) << 16 | (head[6] & 0xff) << 8 | head[7] & 0xff;
                return reply(command, print(new String(read(rest, length), StandardCharsets.UTF_8)) ? 1 : 0);
            default:
                return reply(command, 0);
        }
    }

    /** Takes a label whose XML parses and whose image contents (type 6) decode; false refuses it. */
    private synchronized boolean print(String xml) {
        try {
            Document label = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
            NodeList contents = label.getElementsByTagName("content");
            Bitmap image = null;
            for (int i = 0; i < contents.getLength(); i++) {
                Element content = (Element) contents.item(i);
                if ("6".equals(text(content, "type"))) {
                    byte[] png = Base64.getDecoder().decode(text(content, "msg"));
                    Bitmap decoded = BitmapFactory.decodeByteArray(png, 0, png.length);
                    if (decoded == null) return false;
                    if (image == null) image = decoded;
                }
            }
            labels.add(xml);
            images.add(image);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static String text(Element parent, String tag) {
        return parent.getElementsByTagName(tag).item(0).getTextContent().trim();
    }

    private static byte[] reply(int command, int... data) {
        byte[] frame = new byte[9 + data.length];
        frame[0] = 0x06;
        frame[1] = 0x0A;
        frame[2] = 0x16;
        frame[3] = 0x0F;
        frame[7] = (byte) data.length;
        frame[8] = (byte) command;
        for (int i = 0; i < data.length; i++) frame[9 + i] = (byte) data[i];
        return frame;
    }

    private static byte[] read(InputStream in, int length) throws IOException {
        byte[] bytes = new byte[length];
        for (int at = 0; at < length; ) {
            int n = in.read(bytes, at, length - at);
            if (n < 0) throw new IOException("closed");
            at += n;
        }
        return bytes;
    }

    /** The XML of each printed label. */
    public synchronized List<String> labels() {
        return new ArrayList<>(labels);
    }

    /** The first image of each printed label (null for a label without one). */
    public synchronized List<Bitmap> images() {
        return new ArrayList<>(images);
    }
}
