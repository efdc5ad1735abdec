/*
 * Checks how ixvodorPrinterDotArrayHelper turns a label into one dot record per block, drawing
 * with Robolectric's native graphics so the Bitmap pixels are real. Each test builds
 * ixvodorPrinterBlockParamHelper blocks and adds them to an ixvodorPrinterLabelParamHelper. It
 * then calls one of the helper's getDotArrayFrom... methods with a page size, a direction and two
 * scale factors. dotRows and darkPixels turn packed dot bytes and bitmap pixels into the same
 * '#'/'.' row strings, so List equality compares shapes. crop trims text to its bounding box
 * because the test does not fix where text lands inside its block.
 */
package com.ixvodor.wewinprinter2015_api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * A label of one image block and one text block becomes printer dot data the way
 * ixvodorPrinterOperateHelper asks for it on a dot-store printer (block mode, scale 1, direction 0).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ixvodorPrinterDotArrayHelperTest {

    @Test
    public void imageAndTextBlocksGiveTheDotRowsOfTheirDarkPixels() {
        // The 24x16 image gets two black rectangles forming an L; drawRect's right and bottom
        // edges are exclusive, so the bars cover columns 2-5 of rows 1-14 and columns 2-20 of rows
        // 12-14.
        Bitmap image = Bitmap.createBitmap(24, 16, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.WHITE);
        Paint black = new Paint();
        black.setColor(Color.BLACK);
        Canvas canvas = new Canvas(image);
        canvas.drawRect(2, 1, 6, 15, black);
        canvas.drawRect(2, 12, 21, 15, black);
        // The block's width and height equal the bitmap's, so no scaling is expected; at width 24,
        // dotRows reads each row as exactly (24+7)/8 = 3 bytes.
        ixvodorPrinterBlockParamHelper imageBlock = new ixvodorPrinterBlockParamHelper();
        imageBlock.setViewType(ixvodorPrinterBlockParamHelper.ViewTypeEnum.imgae);
        imageBlock.setLeft(16);
        imageBlock.setTop(8);
        imageBlock.setWidth(24);
        imageBlock.setHeight(16);
        imageBlock.setBitmap(image);

        Paint textPaint = new Paint();
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(30f);
        ixvodorPrinterBlockParamHelper textBlock = new ixvodorPrinterBlockParamHelper();
        textBlock.setViewType(ixvodorPrinterBlockParamHelper.ViewTypeEnum.text);
        textBlock.setPaint(textPaint);
        textBlock.setBlockTextParamList(new String[]{"P7"});
        textBlock.setLeft(8);
        textBlock.setTop(40);
        textBlock.setWidth(40);
        textBlock.setHeight(40);

        ixvodorPrinterLabelParamHelper label = new ixvodorPrinterLabelParamHelper();
        label.setBlockParam(imageBlock);
        label.setBlockParam(textBlock);

        // Page 200x120, direction 0 and both scale factors 1.0, so block positions are expected
        // back exactly as they were set.
        ArrayList<ixvodorPrinterByteArrayHelper> dots = new ixvodorPrinterDotArrayHelper()
                .getDotArrayFromByteByBlock(RuntimeEnvironment.getApplication(), label, 200, 120, 0, 1.0f, 1.0f);

        // One record per block, in the order setBlockParam added them.
        assertEquals(2, dots.size());
        ixvodorPrinterByteArrayHelper imageDots = dots.get(0);
        assertEquals(16, imageDots.getLeft());
        assertEquals(8, imageDots.getTop());
        // Left and top keep the block's own 16 and 8, and every dark pixel of the source bitmap
        // must appear as a set bit in the same place.
        assertEquals(darkPixels(image), dotRows(imageDots));

        // The text's own pixels, drawn with the same paint, wherever they sit in the block.
        Bitmap text = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        text.eraseColor(Color.WHITE);
        // Drawing at (20, 50) leaves room for the glyphs' ascent and descent inside the 120x80
        // bitmap; the offset is then cropped away, so only the glyph shape is compared.
        new Canvas(text).drawText("P7", 20, 50, textPaint);
        List<String> textPixels = crop(darkPixels(text));
        // Without this guard, an empty drawing would let crop return an empty list on both sides,
        // and the final comparison would pass vacuously.
        assertFalse(textPixels.isEmpty());
        ixvodorPrinterByteArrayHelper textDots = dots.get(1);
        assertEquals(8, textDots.getLeft());
        assertEquals(40, textDots.getTop());
        // The record keeps the block's height of 40, not the height of the drawn glyphs.
        assertEquals(40, textDots.getHeight());
        assertEquals(textPixels, crop(dotRows(textDots)));
    }

    @Test
    public void nullTextLineIsSkippedOnTheFontAreaAndBlockPaths() {
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setTextSize(21.126f); // a printer font size, so the font-area path sends the text as bytes
        ixvodorPrinterBlockParamHelper textBlock = new ixvodorPrinterBlockParamHelper();
        textBlock.setViewType(ixvodorPrinterBlockParamHelper.ViewTypeEnum.text);
        textBlock.setPaint(paint);
        // The second text line is null: the font-area path must send only "A1" plus a newline, and
        // the block path must still give a record instead of failing.
        textBlock.setBlockTextParamList(new String[]{"A1", null});
        textBlock.setLeft(8);
        textBlock.setTop(8);
        textBlock.setWidth(40);
        textBlock.setHeight(40);
        ixvodorPrinterLabelParamHelper label = new ixvodorPrinterLabelParamHelper();
        label.setBlockParam(textBlock);
        ixvodorPrinterDotArrayHelper helper = new ixvodorPrinterDotArrayHelper();

        ArrayList<ixvodorPrinterByteArrayHelper> fontArea = helper.getDotArrayFromByteByFontArea(RuntimeEnvironment.getApplication(), label, 200, 120, 0, 1.0f, 1.0f);
        assertArrayEquals("A1\n".getBytes(), fontArea.get(0).getByteArray());
        // The null line adds no record of its own; the whole block still yields exactly one.
        assertEquals(1, helper.getDotArrayFromByteByBlock(RuntimeEnvironment.getApplication(), label, 200, 120, 0, 1.0f, 1.0f).size());
    }

    @Test
    public void backgroundStartsAtTheTurnedPagesCorner() {
        // Blank full-page bitmaps are enough here because only the records' positions are checked.
        ixvodorPrinterDotArrayHelper helper = new ixvodorPrinterDotArrayHelper();
        // Direction 3 turns the 40x16 page; at half scale, direction 2 turns it upside down.
        ixvodorPrinterByteArrayHelper turned = helper.getDotArrayFromByteByBackground(RuntimeEnvironment.getApplication(),
                Bitmap.createBitmap(40, 16, Bitmap.Config.ARGB_8888), 40, 16, 3, 1.0f, 1.0f).get(0);
        // With direction 3, the 40x16 page is turned, yet the record's top is 0.
        assertEquals(0, turned.getTop());
        ixvodorPrinterByteArrayHelper halved = helper.getDotArrayFromByteByBackground(RuntimeEnvironment.getApplication(),
                Bitmap.createBitmap(80, 16, Bitmap.Config.ARGB_8888), 80, 16, 2, 0.5f, 1.0f).get(0);
        // An 80-wide page at scale 0.5 with direction 2 gives a record whose left is 0.
        assertEquals(0, halved.getLeft());
    }

    /** One string a row, '#' for a dot. */
    private static List<String> dotRows(ixvodorPrinterByteArrayHelper item) {
        // Rows are padded to whole bytes with the leftmost pixel in the most significant bit:
        // width 20 gives 3 bytes a row, and x = 9 reads byte 1 shifted right by 7 - 1 = 6.
        int rowLen = (item.getWidth() + 7) / 8;
        List<String> rows = new ArrayList<>();
        for (int y = 0; y < item.getHeight(); y++) {
            StringBuilder row = new StringBuilder();
            for (int x = 0; x < item.getWidth(); x++) {
                row.append((item.getByteArray()[y * rowLen + x / 8] >> (7 - x % 8) & 1) == 1 ? '#' : '.');
            }
            rows.add(row.toString());
        }
        return rows;
    }

    /** One string a row, '#' for a pixel with a colour channel below half. */
    private static List<String> darkPixels(Bitmap bitmap) {
        List<String> rows = new ArrayList<>();
        for (int y = 0; y < bitmap.getHeight(); y++) {
            StringBuilder row = new StringBuilder();
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int p = bitmap.getPixel(x, y);
                // A pixel is dark if any channel is below 128, so white never counts while black
                // or any saturated colour does; antialiased edges count only once a channel drops
                // under half.
                row.append(Color.red(p) < 128 || Color.green(p) < 128 || Color.blue(p) < 128 ? '#' : '.');
            }
            rows.add(row.toString());
        }
        return rows;
    }

    /** The rows and columns between the first and the last dot. */
    private static List<String> crop(List<String> rows) {
        // top starts at the row count and bottom at -1, so rows with no '#' skip the copy loop and
        // give an empty list.
        int top = rows.size(), bottom = -1, left = Integer.MAX_VALUE, right = -1;
        for (int y = 0; y < rows.size(); y++) {
            String row = rows.get(y);
            if (row.indexOf('#') < 0) continue;
            top = Math.min(top, y);
            bottom = y;
            // left is the smallest first '#' over all rows and right the largest last '#': rows
            // "..#.#" and ".#..." crop to columns 1 to 4.
            left = Math.min(left, row.indexOf('#'));
            right = Math.max(right, row.lastIndexOf('#'));
        }
        List<String> cropped = new ArrayList<>();
        for (int y = top; y <= bottom; y++) {
            cropped.add(rows.get(y).substring(left, right + 1));
        }
        return cropped;
    }
}
