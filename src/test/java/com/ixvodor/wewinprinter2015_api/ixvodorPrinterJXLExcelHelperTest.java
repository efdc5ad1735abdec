/*
 * Writes workbooks with ixvodorPrinterJXLExcelHelper's static createExcel and updateExcelForCell,
 * then reads back sheet names, sizes and cell text through its readers. Files go to a
 * TemporaryFolder, which is removed after each test. The sheets argument nests sheet, then column,
 * then cell. Each cell is a one-entry map from cellType to its value, with the header cell first,
 * as column() builds it.
 */
package com.ixvodor.wewinprinter2015_api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixvodor.wewinprinter2015_api.ixvodorPrinterJXLExcelHelper.cellType;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

/** A workbook written by the Excel helper reads back through its readers with the same cells. */
public class ixvodorPrinterJXLExcelHelperTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void writtenWorkbookReadsBackWithTheSameCells() throws Exception {
        String path = new File(folder.getRoot(), "goods.xls").getPath();
        // Sheets of columns of cells: a header row, then the goods.
        ArrayList<ArrayList<ArrayList<Map<cellType, Object>>>> sheets = new ArrayList<>();
        // The first sheet has two columns: code as labels and price as numbers, each with a header
        // and two values.
        sheets.add(new ArrayList<>(Arrays.asList(column("code", cellType.label, "A1001", "B2002"),
                column("price", cellType.number, "1.5", "20"))));
        sheets.add(new ArrayList<>(Collections.singletonList(column("shelf", cellType.label, "S-01"))));
        // Each pair gives a sheet name with its index as a string, matching the sheets' positions
        // in the list.
        assertTrue(ixvodorPrinterJXLExcelHelper.createExcel(path, new String[][]{{"Goods", "0"}, {"Shelves", "1"}}, sheets));
        // Replaces B2002, the code column's second value, with C3003, as the content read below
        // shows; the row count stays 3.
        assertTrue(ixvodorPrinterJXLExcelHelper.updateExcelForCell(path, 0, 2, new String[]{"Goods", "0"},
                Collections.singletonMap(cellType.label, "C3003")));

        assertArrayEquals(new String[]{"Goods", "Shelves"}, ixvodorPrinterJXLExcelHelper.readExcelSheetName(path));
        assertEquals(3, ixvodorPrinterJXLExcelHelper.getTotalRows(path, 0));
        assertEquals(2, ixvodorPrinterJXLExcelHelper.getTotalCols(path, 0));
        assertEquals(Arrays.asList("code", "price"), ixvodorPrinterJXLExcelHelper.readExcelColName(path, 0, true));
        // Numbers read back as the text they were written from, 1.5 and 20, with no added ".0".
        assertEquals(Arrays.asList(Arrays.asList("code", "A1001", "C3003"), Arrays.asList("price", "1.5", "20")),
                ixvodorPrinterJXLExcelHelper.readExcelContent(path, 0));
        assertEquals(Collections.singletonList(Arrays.asList("shelf", "S-01")), ixvodorPrinterJXLExcelHelper.readExcelContent(path, 1));
        ixvodorPrinterJXLExcelHelper book = new ixvodorPrinterJXLExcelHelper(path);
        // The instance reader keeps the workbook open, so closeWorkbook must follow; these
        // arguments reach the updated cell.
        assertEquals("C3003", book.readExcelColContent(0, 1, 2, true));
        book.closeWorkbook();
    }

    @Test
    public void badNumberLeavesTheRestOfItsColumnAndLongNumbersKeepTheirValue() throws Exception {
        String path = new File(folder.getRoot(), "stock.xls").getPath();
        ArrayList<ArrayList<ArrayList<Map<cellType, Object>>>> sheets = new ArrayList<>();
        sheets.add(new ArrayList<>(Collections.singletonList(column("qty", cellType.number, "n/a", "123456789"))));
        // A null sheet-name array is accepted.
        assertTrue(ixvodorPrinterJXLExcelHelper.createExcel(path, null, sheets));
        // "n/a" is not a number, so its cell reads back empty while the next value is still
        // written; 123456789 comes back in full digits.
        assertEquals(Collections.singletonList(Arrays.asList("qty", "", "123456789")),
                ixvodorPrinterJXLExcelHelper.readExcelContent(path, 0));
    }

    private static ArrayList<Map<cellType, Object>> column(String header, cellType type, String... cells) {
        ArrayList<Map<cellType, Object>> column = new ArrayList<>();
        // The header is always a label, whatever type the column's other cells use.
        column.add(Collections.singletonMap(cellType.label, header));
        for (String cell : cells) column.add(Collections.singletonMap(type, cell));
        return column;
    }
}
