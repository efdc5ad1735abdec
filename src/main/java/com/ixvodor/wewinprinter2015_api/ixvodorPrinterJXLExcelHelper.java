/*
 * Wraps the jxl library to read and write Excel workbooks. An instance opens one file in its
 * constructor and keeps it in book, so readExcelColContent can be called many times until
 * closeWorkbook. The static methods each open the file, work on it and close it within a single
 * call. Errors are printed and turned into empty, zero, null or false results instead of being
 * thrown. For writing, data is nested as sheet, then column, then row, then a map from cellType to
 * value, and dates are parsed with the pattern "yyyy-MM-dd HH:mm:ss:SSS".
 */
package com.ixvodor.wewinprinter2015_api;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import jxl.Cell;
import jxl.CellType;
import jxl.Sheet;
import jxl.Workbook;
import jxl.write.DateTime;
import jxl.write.Label;
import jxl.write.WritableCell;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/**
 * 操作Excel
 *
 */
class ixvodorPrinterJXLExcelHelper {

	/**
	 * This is null when opening the file failed or after closeWorkbook, and readExcelColContent
	 * then returns "".
	 */
	Workbook book = null;

	//初始化
	public ixvodorPrinterJXLExcelHelper(File paramFile){
		try{
			book = Workbook.getWorkbook(paramFile);
		}catch(Exception e){
			System.out.println("初始化Excel操作类异常，原因：" + e.getMessage());
		}
	}
	
	//初始化
	public ixvodorPrinterJXLExcelHelper(String paramFileFullPath){
		try{
			book = Workbook.getWorkbook(new File(paramFileFullPath));
		}catch(Exception e){
			System.out.println("初始化Excel操作类异常，原因：" + e.getMessage());
		}
	}
	
	//读取单元格内容
	public String readExcelColContent(int sheetIndex, int colIndex,int rowIndex,boolean isDataRow){
		String content = "" ;
		try{
			if(book==null) return "";
	
			// A negative sheetIndex passes this check, but getSheet then throws, and the catch
			// below turns that into "".
			if(book.getNumberOfSheets() > sheetIndex){//确保指定的Sheet存在
				Sheet sheet = book.getSheet(sheetIndex);//获取Sheet
				int row = sheet.getRows();//获取总行数
				int col = sheet.getColumns();//获取总列数
				int xIndex = colIndex-1;//处理列序号
				
				if(xIndex < 0 || col <= xIndex) return "";//确保列号存在
				//处理行号
				int yIndex = isDataRow ? rowIndex:(rowIndex-1);
				if(yIndex < 0 || row <= yIndex) return "";//确保行号存在
				
				Cell c = sheet.getCell(xIndex, yIndex);//获取单元格
				content = c.getContents();//获取单元格内容
			}
		}catch(Exception ee){
			System.out.println("获取Excel指定单元格内容异常，原因：" + ee.getMessage());
			content = "";
		}
		return content;
	}
	
	//关闭Workbook
	public void closeWorkbook(){
		if(book!=null){
			book.close();
			book = null;
		}
	}
	
	
	/**
	 * 读取列名称
	 * @param fileFullPath 文件全路径
	 * @param sheetIndex Sheet索引
	 * @param isContainName 是否将第一行当做列名称
	 * @return ArrayList<String> 列名ArrayList集合
	 */
	public static ArrayList<String> readExcelColName(String fileFullPath,int sheetIndex,boolean isContainName) {
		// Only the presence of at least one sheet is checked. An out-of-range sheetIndex throws,
		// and the list is cleared, so the caller gets an empty list. A blank header cell falls
		// back to a generated label built from the 1-based column number.
		ArrayList<String> columnNameArrayList = new ArrayList<String>();
		Workbook book = null;
		try {
			book = Workbook.getWorkbook(new File(fileFullPath));
			if (book != null && book.getNumberOfSheets() > 0) {
				Sheet sheet = book.getSheet(sheetIndex);//获取指定sheetIndex
				int cols = sheet.getColumns();//获取总列数
				String columnName = "";//列名称
				if(isContainName){//第一行有列名称
					for (int j = 0; j < cols; j++) {
						columnName = sheet.getCell(j, 0).getContents();//获取第一行的列名称
						columnName = columnName.length() == 0 ? ("第" + (j+1) + "列") : columnName;//如果第一行没有列名称，则使用列的通用列号
						columnNameArrayList.add(columnName);//加入列集合
					}
				}else{//第一行不含列名称
					for (int j = 0; j < cols; j++) {
						columnName = "第" + (j+1) + "列";
						columnNameArrayList.add(columnName);//加入列集合
					}
				}
			}
		} catch (Exception e) {
			System.out.println("获取列名称异常，原因：" + e.getMessage());
			columnNameArrayList.clear();
		} finally {
			if (book != null)
				book.close();// 关闭Workbook
		}
		return columnNameArrayList;
	}  
	
	/**
	 * 读取单元格的内容
	 * @param fileFullPath 文件全路径
	 * @param sheetIndex Sheet索引
	 * @return ArrayList<ArrayList<String>>单元格内容列表
	 */
    public static ArrayList<ArrayList<String>> readExcelContent(String fileFullPath,int sheetIndex) {
    	// The result is column-major: one inner list per column, each holding every row. For
    	// example, a sheet with 2 columns and 3 rows gives 2 lists of 3 strings. A cell that fails
    	// to read adds "" so every inner list keeps the same length.
    	ArrayList<ArrayList<String>> contentArrrayList = new ArrayList<ArrayList<String>>();
    	Workbook book = null;  
    	try {
    		book = Workbook.getWorkbook(new File(fileFullPath));
			if (book != null && book.getNumberOfSheets() > 0) {
				Sheet sheet = book.getSheet(sheetIndex);
				int rows = sheet.getRows();// 获取总行数
				int cols = sheet.getColumns();// 获取总列数
				System.out.println("当前工作表的名字:" + sheet.getName());
				System.out.println("总行数:" + rows);
				System.out.println("总列数:" + cols);
				
				for (int j = 0; j < cols; j++) {// 取一列的数据
					ArrayList<String> conArrayList = new ArrayList<String>();
					for (int i = 0; i < rows; i++) {
						try {
							Cell c = sheet.getCell(j, i);// 单元格
							String s = c.getContents();// 单元格内容
							conArrayList.add(s);
						} catch (Exception e) {
							conArrayList.add("");
						}
					}
					contentArrrayList.add(conArrayList);
				}
			}
    	} catch (Exception e) {
    		System.out.println("获取Excel内容异常，原因：" + e.getMessage());
    		contentArrrayList.clear();
		}finally{
			if(book!=null) book.close();
		}
		return contentArrrayList;
    }
    
    /**
     * 获取Excel指定sheet的总行数
     * @param fileFullPath 文件全名称
     * @param sheetIndex sheet索引
     * @return int sheet总行数
     */
    public static int getTotalRows(String fileFullPath,int sheetIndex){
    	Workbook book = null;
    	// A result of 0 covers an empty sheet, an unreadable file and a missing sheet alike.
    	int rows = 0;
    	try{
    		book = Workbook.getWorkbook(new File(fileFullPath));
    		if (book != null && book.getNumberOfSheets() > 0) {
    			Sheet sheet = book.getSheet(sheetIndex);
    			if(sheet.getRows() > 0)
    				rows = sheet.getRows();//获取行数
    		}
    	}catch(Exception e){
    		System.out.println("获取Excel总行数异常，原因：" + e.getMessage());
    	}finally{
    		if(book!=null) book.close();
    	}
    	return rows;
    }
    
    /**
     * 获取Excel指定sheet的总列数
     * @param fileFullPath 文件全名称
     * @param sheetIndex sheet索引
     * @return int sheet总列数
     */
    public static int getTotalCols(String fileFullPath,int sheetIndex){
    	Workbook book = null;
    	int cols = 0;
    	try{
    		book = Workbook.getWorkbook(new File(fileFullPath));
    		if (book != null && book.getNumberOfSheets() > 0) {
    			Sheet sheet = book.getSheet(sheetIndex);
    			if(sheet.getColumns() > 0)
    				cols = sheet.getColumns();//获取列数
    		}
    	}catch(Exception e){
    		System.out.println("获取Excel总列数异常，原因：" + e.getMessage());
    	}finally{
    		if(book!=null) book.close();
    	}
    	return cols;
    }
    
	
    /**
     * 读取sheet列表
     * @param filePath 文件全路径
     * @return String[] Sheet列表
     */
    public static String[] readExcelSheetName(String filePath) {
    	// Returns null, not an empty array, when the file cannot be read or has no sheets, so
    	// callers must check for null.
    	String[] sheetName = null;
    	Workbook book = null;// 创建Workbook引用  
    	try {
			book = Workbook.getWorkbook(new File(filePath));
			if (book != null && book.getNumberOfSheets() > 0) {
				sheetName = book.getSheetNames();
			}
		} catch (Exception e) {
			System.out.println("获取Excel的Sheet列表异常，原因：" + e.getMessage());
		} finally {
			if (book != null)
				book.close();// 关闭Workbook
		}
		return sheetName;
    }
	
    /**
     * 创建Excel
     * @param fileFullPath 文件全路径
     * @param sheetInfo 工作表信息
     * @param sheetObject 工作表对象集合
     * @return boolean true创建成功,false创建失败
     */
    public static boolean createExcel(String fileFullPath, String[][] sheetInfo, ArrayList<ArrayList<ArrayList<Map<cellType, Object>>>> sheetObject){
    	// If no sheet info is given, one entry is made per data sheet. For example, 3 sheets give
    	// {"Sheet1","0"}, {"Sheet2","1"} and {"Sheet3","2"}. With no data at all, a single empty
    	// "Sheet1" is created.
    	boolean result = false;
    	WritableWorkbook book = null;
        try {
			book = Workbook.createWorkbook(new File(fileFullPath));//创建Excel
			//没有指定表格名称，则使用默认表格名称
			if(sheetInfo == null || sheetInfo.length == 0){
				if(sheetObject != null && sheetObject.size() > 0){
					sheetInfo = new String[sheetObject.size()][2];
					for (int s = 0; s < sheetInfo.length; s++) {
						sheetInfo[s][0] = "Sheet" + (s + 1);
						sheetInfo[s][1] = s + "";
					}
				}else{
					sheetInfo = new String[][]{{"Sheet1","0"}};
				}
			}
			
			//处理每个工作表以及工作表中的数据
			for (int s = 0; s < sheetInfo.length; s++) {
				// The second field of each sheetInfo entry must parse as an integer. If it does
				// not, the whole call fails and returns false.
				WritableSheet sheet = book.createSheet(sheetInfo[s][0], Integer.parseInt(sheetInfo[s][1]));//指定名称和索引创建Sheet
				if(sheetObject != null && sheetObject.size() > 0){//有数据写入
					try{
						// When there are more sheet entries than data sheets, get(s) throws, and
						// that sheet is left empty, while the loop goes on to the next one.
						ArrayList<ArrayList<Map<cellType, Object>>> ls = sheetObject.get(s);//获取Sheet
						for(int j = 0; j < ls.size(); j++){
							ArrayList<Map<cellType, Object>> cs = ls.get(j);//获取列
							for(int r = 0; r < cs.size(); r++){
								// A cell that cannot be written is skipped; the rest of its
								// column is still written.
								try{
									Map<cellType, Object> rc = cs.get(r);//获取行
									if(rc != null){
										//数值
										if(rc.containsKey(cellType.number)){
											String number = rc.get(cellType.number).toString();
											// jxl takes the column first and the row second, so j
											// is the column index and r the row index within the
											// sheet.
											jxl.write.Number lNumber = new jxl.write.Number(j, r, Double.parseDouble(number));
											sheet.addCell(lNumber);
										}
										//字符串
										if(rc.containsKey(cellType.label)){
											String label = rc.get(cellType.label).toString();
											jxl.write.Label lLabel = new jxl.write.Label(j, r, label);
											sheet.addCell(lLabel);
										}
										//时间
										if(rc.containsKey(cellType.date)){
											String date = rc.get(cellType.date).toString();
											SimpleDateFormat sFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.US);
											DateTime lDateTime = new DateTime(j, r, sFormat.parse(date));
											sheet.addCell(lDateTime);
										}
									}
								}catch(Exception eee){}
							}
						}
					}catch(Exception ee){
						continue;
					}
				}
			}
			// The workbook is written before it is closed, and true is returned only when both
			// steps succeed.
			book.write();//开始写入
			book.close();//关闭资源
			result = true;
		} catch (Exception e) {
			System.out.println("创建Excel异常，原因" + e.getMessage());
			try {
				if (book != null) book.close();
			} catch (Exception ce) {
			}
		}
        return result;
    }
    
    /**
     * 更新指定表格指定内容
     * @param fileFullPath 文件全路径
     * @param columnIndex 要更新的列索引
     * @param rowIndex 要更新的行索引
     * @param sheetInfo 工作表信息{name,index}
     * @param newContent 新内容{number:数值;label:字符串;date:日期}
     * @return boolean true写入成功,false写入失败
     */
    public static boolean updateExcelForCell(String fileFullPath, int columnIndex, int rowIndex, String[] sheetInfo, Map<cellType, Object> newContent){
    	// The copy is written back to the same path, so the file is changed in place. The column
    	// and row indexes are 0-based.
    	boolean result = false;
    	Workbook oldExcel = null;
    	WritableWorkbook copyExcel = null;
    	try {
    		File file = new File(fileFullPath);
    		// A path that is a directory or does not exist returns false without trying to open
    		// it.
    		if(file.isFile()){//是文件;目录不能被更新
    			oldExcel = Workbook.getWorkbook(new File(fileFullPath));
    			if(oldExcel != null){
    				copyExcel = Workbook.createWorkbook(new File(fileFullPath), oldExcel);//创建Excel
    				//表格相关信息
    				String sheetName = sheetInfo[0];
    				int sheetIndex = Integer.parseInt(sheetInfo[1]);
    				WritableSheet sheet = null;
    				// A new sheet named sheetName is created only when the index is past the last
    				// existing sheet. Otherwise the existing sheet is used and sheetName is
    				// ignored.
    				if(sheetIndex >= oldExcel.getNumberOfSheets()){
    					sheet = copyExcel.createSheet(sheetName, sheetIndex);//创建sheet
    				}else{
    					sheet = copyExcel.getSheet(sheetIndex);
    				}
    				
    				//添加内容
    				WritableCell oldCell = sheet.getWritableCell(columnIndex, rowIndex);//取出原先的格子;坐标从0开始
    				boolean isEmptyCell = oldCell.getType() == CellType.EMPTY ? true : false;
    				
    				// An empty cell gets a new cell for each key that is present. A cell that
    				// already holds a value is changed only when the new content's type matches
    				// the cell's type. With no match the cell stays as it was, yet the file is
    				// still written and true is returned.
    				if(isEmptyCell){// 判断是不是空的格子
    					//字符串
						if(newContent.containsKey(cellType.label)){
							Label label = new Label(columnIndex, rowIndex, newContent.get(cellType.label).toString());
			    			sheet.addCell(label);
						}
						//数值
						if(newContent.containsKey(cellType.number)){
							jxl.write.Number number_cell = new jxl.write.Number(columnIndex, rowIndex, Double.parseDouble(newContent.get(cellType.number).toString()));
			    			sheet.addCell(number_cell);
						}
						//日期
						if(newContent.containsKey(cellType.date)){
			    			SimpleDateFormat sFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.US);
			    			DateTime date = new DateTime(columnIndex, rowIndex, sFormat.parse(newContent.get(cellType.date).toString()));
			    			sheet.addCell(date);
						}
    				}else{//不是空格子了
    					//修改字符串
    					if(oldCell.getType() == CellType.LABEL){
    						if(newContent.containsKey(cellType.label)){
    							Label label = (Label) oldCell;
    							label.setString(newContent.get(cellType.label).toString());
    						}
    					}
    					//修改数字
    					if(oldCell.getType() == CellType.NUMBER){
    						if(newContent.containsKey(cellType.number)){
    							jxl.write.Number number = (jxl.write.Number) oldCell;
    							number.setValue(Double.parseDouble(newContent.get(cellType.number).toString()));
    						}
    					}
    					//修改日期
    					if(oldCell.getType() == CellType.DATE){
    						if(newContent.containsKey(cellType.date)){
    							DateTime dateTime = (DateTime) oldCell;
    							SimpleDateFormat sFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.US);
    							dateTime.setDate(sFormat.parse(newContent.get(cellType.date).toString()));
    						}
    					}
    				}
    				// The copy is written and closed before the source workbook is closed.
    				copyExcel.write();//写入
    				copyExcel.close();//关闭
    				oldExcel.close();
    				result = true;
    			}
    		}
		} catch (Exception e) {
			System.out.println("更新Excel异常，原因：" + e.getMessage());
		}
        return result;
    }
	
	/**
	 * Excel单元格内容类型
	 *
	 */
	public enum cellType{
		//数值，字符串，日期
		number,label,date
	}
}
