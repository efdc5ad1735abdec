/*
 * Turns a label's blocks into ixvodorPrinterByteArrayHelper records, each holding a width, height,
 * left, top and a byte payload, placed on a page scaled by newScaleX/newScaleY and turned by
 * orientation in quarter steps. getDotArrayFromByteByFontArea first scans the blocks; if none
 * needs drawing, it sends text blocks as gb18030 strings with computed positions, otherwise it
 * hands the whole label to getDotArrayFromByteByBlock. That method draws each block into a bitmap,
 * turns it, crops it with getNewBlockRect and packs it into 1-bit rows, as
 * getDotArrayFromByteByBackground does for one whole bitmap. MathFloat does every float-to-int
 * rounding, and each public method prints any exception and returns null.
 */
package com.ixvodor.wewinprinter2015_api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;

import com.ixvodor.wewinprinter2015_api.ixvodorPrinterBlockParamHelper.ViewTypeEnum;

import java.math.BigDecimal;
import java.util.ArrayList;

//点阵助手类（内部使用）
class ixvodorPrinterDotArrayHelper {
	//生成字库内容的点阵数组
	public ArrayList<ixvodorPrinterByteArrayHelper> getDotArrayFromByteByFontArea(Context context, ixvodorPrinterLabelParamHelper labelParam, int outWidth, int outHeight, int orientation, float newScaleX, float newScaleY){
		try {
			//判断整个标签里是否包含图片、特殊字体或非标准字号，包含则使用block处理方式
			boolean existsImage = false;
			
			// A single image block, a text block whose font path contains either substring, or a
			// text size that matches neither the listed values nor 21.126f sends the whole label
			// down the bitmap route; the scan stops at the first such block.
			for(ixvodorPrinterBlockParamHelper block : labelParam.getBlockParamList()){
				//图片模式
				if(block.getViewType() == ViewTypeEnum.imgae){
					existsImage = true;
					break;
				}
				
				//文本模式
				if(block.getViewType() == ViewTypeEnum.text){
					// A text block with a null font path throws here, and the outer catch then
					// returns null for the whole label.
					if(block.getPaintFontPath().indexOf("fzxh") >= 0 || block.getPaintFontPath().indexOf("huakangshaonv") >= 0){
						existsImage = true;
						break;
					}
					else{
						float paintTextSize = block.getPaintTextSize();
						
						int index = 0;
						// Exact float equality: a size that differs from a listed value in any
						// digit leaves index at 0 and so forces the bitmap route. Each line
						// overwrites index only on a match.
						index = paintTextSize == 25.3944f ? 1 : index;
						index = paintTextSize == 29.6268f ? 2 : index;
						index = paintTextSize == 33.8592f ? 3 : index;
						index = paintTextSize == 39.5024f ? 4 : index;
						index = paintTextSize == 42.324f ? 5 : index;
						index = paintTextSize == 50.7888f ? 6 : index;
						index = paintTextSize == 62.0752f ? 7 : index;
						index = paintTextSize == 67.7184f ? 8 : index;
						index = paintTextSize == 73.3616f ? 9 : index;
						index = paintTextSize == 101.5776f ? 10 : index;
						index = paintTextSize == 118.5072f ? 11 : index;
						index = paintTextSize == 135.4368f ? 12 : index;
						index = paintTextSize == 203.1552f ? 13 : index;
						
						if(index == 0){
							// 21.126f is accepted without entering the table, so it is tested
							// separately while index stays 0.
							if(paintTextSize != 21.126f){
								existsImage = true;
								break;
							}
						}
					}
				}
			}
			
			if(existsImage){
				return this.getDotArrayFromByteByBlock(context, labelParam, outWidth, outHeight, orientation, newScaleX, newScaleY);
			}
			else{
				ArrayList<ixvodorPrinterByteArrayHelper> byteList = new ArrayList<ixvodorPrinterByteArrayHelper>();
				
				//将要打印的宽度和高度
				int newPageWidth = 0;
				int newPageHeight = 0;
				
				//页宽和页高
				if(orientation != 1 && orientation != 3){
					// For orientations 1 and 3 the two scale factors swap axes; every other value,
					// including 0 and 2, keeps them. Example: outWidth 400, outHeight 240, scaleX
					// 1.5, scaleY 1, orientation 1 gives 400 by 360.
					newPageWidth = Integer.parseInt(this.MathFloat(outWidth * newScaleX, 0).toString());
					newPageHeight = Integer.parseInt(this.MathFloat(outHeight * newScaleY, 0).toString());
				}
				else{
					newPageWidth = Integer.parseInt(this.MathFloat(outWidth * newScaleY, 0).toString());
					newPageHeight = Integer.parseInt(this.MathFloat(outHeight * newScaleX, 0).toString());
				}
				
				for(int index = 0; index < labelParam.getBlockParamList().size(); index++){
					ixvodorPrinterBlockParamHelper param = labelParam.getBlockParamList().get(index);
					
					//画笔
					Paint paint = param.getPaint();
					
					//旋转角度
					float newRotation = param.getRotation() % 360;
					
					//重新计算宽、高、X、Y
					float newWidth = param.getWidth() / labelParam.getScaleMultiple();
					// A zero scale multiple yields an infinite float whose string BigDecimal
					// cannot parse, so the outer catch returns null.
					float newHeight = param.getHeight() / labelParam.getScaleMultiple();
					float newX = param.getLeft() / labelParam.getScaleMultiple();
					float newY = param.getTop() / labelParam.getScaleMultiple();
					
					//文本已自动换行再转图像时，需要重新取最大行宽做为块的新宽度
					if(param.getViewType() == ViewTypeEnum.text){
						String[] textlist = param.getBlockTextParamList();
						
						// A text block without a line list is skipped and leaves no entry.
						if(textlist == null){
							continue;
						}
						
						// Wrapped lines can be wider than the stored block width, so the widest
						// line as measured by the block's own paint becomes the width.
						for(String text : textlist){
							float textWidth = text == null ? 0 : paint.measureText(text);
							
							if(textWidth > newWidth){
								newWidth = textWidth;
							}
						}
					}
					
					//宽、高、X、Y
					int tmpWidth = Integer.parseInt(this.MathFloat(newWidth, 0).toString());
					// Values are rounded once here and again after scaling. Example: 100.6 rounds
					// to 101, and with scaleX 1.5 gives 151.5, which rounds to 152.
					int tmpHeight = Integer.parseInt(this.MathFloat(newHeight, 0).toString());
					int tmpX = Integer.parseInt(this.MathFloat(newX, 0).toString());
					int tmpY = Integer.parseInt(this.MathFloat(newY, 0).toString());
					
					//缩放
					if(orientation != 1 && orientation != 3){
						tmpWidth = Integer.parseInt(this.MathFloat(tmpWidth * newScaleX, 0).toString());
						tmpHeight = Integer.parseInt(this.MathFloat(tmpHeight * newScaleY, 0).toString());
						tmpX = Integer.parseInt(this.MathFloat(tmpX * newScaleX, 0).toString());
						tmpY = Integer.parseInt(this.MathFloat(tmpY * newScaleY, 0).toString());
					}
					else{
						tmpWidth = Integer.parseInt(this.MathFloat(tmpWidth * newScaleY, 0).toString());
						tmpHeight = Integer.parseInt(this.MathFloat(tmpHeight * newScaleX, 0).toString());
						tmpX = Integer.parseInt(this.MathFloat(tmpX * newScaleY, 0).toString());
						tmpY = Integer.parseInt(this.MathFloat(tmpY * newScaleX, 0).toString());
					}
					
					//按8对齐
					int alignWidth = (tmpWidth + 7) / 8 * 8;
					int alignHeight = (tmpHeight + 7) / 8 * 8;
					
					//原始点
					int[] point = {tmpX, tmpY};
					
					//旋转中心点坐标（按原始角度计算）
					int[] rotationpoint = {point[0] + (newRotation == 90f || newRotation == 270f ? alignHeight / 2 : alignWidth  / 2), point[1] + (newRotation == 90f || newRotation == 270f ? alignWidth  / 2 : alignHeight / 2)};
					
					//按90度取整旋转点（按初始角度计算）
					switch(orientation){
						// Orientation 1 maps (x, y) to (newPageHeight - y - extent, x), where
						// extent is alignHeight, or alignWidth when the block itself is turned 90
						// or 270 degrees. Example: newPageHeight 360, point (40, 20), alignHeight
						// 32, no turn gives (308, 40).
						case 1:
							//原始点
							point = new int[]{newPageHeight - point[1] - (newRotation == 90f || newRotation == 270f ? alignWidth : alignHeight), point[0]};
						
							//旋转中心点
							rotationpoint = new int[]{point[0] + alignHeight / 2, point[1] + alignWidth / 2};
							
							break;
						// Orientation 2 mirrors both axes. Example: page 400 by 240, point (40,
						// 20), size 152 by 32 gives (208, 188).
						case 2:
							//原始点
							point = new int[]{newPageWidth - point[0] - (newRotation == 90f || newRotation == 270f ? alignHeight : alignWidth), newPageHeight - point[1] - (newRotation == 90f || newRotation == 270f ? alignWidth : alignHeight)};
						
							//旋转中心点
							rotationpoint = new int[]{point[0] + alignWidth / 2, point[1] + alignHeight / 2};
							
							break;
						// Orientation 3 maps (x, y) to (y, newPageWidth - x - extent); any value
						// other than 1, 2 and 3 keeps the point and centre found above.
						case 3:
							//原始点
							point = new int[]{point[1], newPageWidth - point[0] - (newRotation == 90f || newRotation == 270f ? alignHeight : alignWidth)};
						
							//旋转中心点
							rotationpoint = new int[]{point[0] + alignHeight / 2, point[1] + alignWidth / 2};
						
							break;
					}
					
					//按90度取整旋转点（按初始角度计算）
					int[] rotationpointA = {rotationpoint[0] + alignHeight / 2, rotationpoint[1] - alignWidth / 2};
					int[] rotationpointB = {rotationpoint[0] + alignWidth / 2, rotationpoint[1] + alignHeight / 2};
					int[] rotationpointC = {rotationpoint[0] - alignHeight / 2, rotationpoint[1] + alignWidth / 2};
					
					//重新计算角度（按初始角度)
					int newAngle = (Math.round(newRotation) + (orientation * 90)) % 360;
					
					//偏移数组
					int[] newpoint = new int[2];
					
					//根据角度，使用旋转后的坐标作为点阵的原点坐标
					switch(newAngle){
						case 90:
							newpoint = new int[]{rotationpointA[0], rotationpointA[1]};
							break;
						case 180:
							newpoint = new int[]{rotationpointB[0], rotationpointB[1]};
							break;
						case 270:
							newpoint = new int[]{rotationpointC[0], rotationpointC[1]};
							break;
						default:
							newpoint = new int[]{point[0], point[1]};
							break;
					}
					
					//最大宽和高
					int maxHeight = (orientation != 1 && orientation != 3) ? newPageHeight : newPageWidth;
					int maxWidth = (orientation != 1 && orientation != 3) ? newPageWidth : newPageHeight;
					
					//坐标限制在画布范围内（不考虑有角度的点阵）
					if (newpoint[0] < 0){ newpoint[0] = 0; }
					// Each coordinate is clamped into 0 to the bound, so a block lying off the
					// page is pinned to its edge instead of being dropped; the block's own extent
					// is not checked.
					if (newpoint[1] < 0){ newpoint[1] = 0; }
					if (newpoint[0] > maxWidth){ newpoint[0] = maxWidth; }
					if (newpoint[1] > maxHeight){ newpoint[1] = maxHeight; }
					
					//获得文本内容
					String printString = "";
					
					// Joins the non-null lines, each ending in a newline: ["AB", null, "C"] gives
					// "AB\nC\n".
					try {
						//拼接文本行
						if(param.getViewType() == ViewTypeEnum.text){
							for(String text : param.getBlockTextParamList()){
								if(text != null){
									printString += text + "\n";
								}
							}
						}
					} catch (Exception e) {
						// On error the text built so far is still sent.
						System.out.println("重写文本至图片异常，原因：" + e.toString());
					}
					
					// Non-text blocks and blocks whose lines are all null give an empty string and
					// no entry.
					if(!printString.isEmpty()){
						ixvodorPrinterByteArrayHelper byteHelper = new ixvodorPrinterByteArrayHelper();
						
						byteHelper.setWidth(alignWidth);
						byteHelper.setHeight(alignHeight);
						byteHelper.setLeft(newpoint[0]);
						byteHelper.setTop(newpoint[1]);
						// The payload is encoded text, not dots; the width and height sent are the
						// aligned sizes.
						byteHelper.setByteArray(printString.getBytes("gb18030"));
						
						byteList.add(byteHelper);
					}
				}
				
				// Entries follow block order, and skipped blocks leave no gap.
				return byteList;
			}
		} catch (Exception e) {
			System.out.println("生成字库内容异常，原因：" + e.toString());
		}
		
		return null;
	}
	
	//生成背景点阵内容
	public ArrayList<ixvodorPrinterByteArrayHelper> getDotArrayFromByteByBackground(Context context, Bitmap bitmap, int outWidth, int outHeight, int orientation, float newScaleX, float newScaleY){
		// Turns the bitmap by orientation times 90 degrees, scales it, and packs it in strips of
		// 200 rows. On success the caller's bitmap is recycled, so it cannot be used after this
		// call.
		try {
			ArrayList<ixvodorPrinterByteArrayHelper> imageByteList = new ArrayList<ixvodorPrinterByteArrayHelper>();
			
			//将要打印的宽度和高度
			int newPageWidth = 0;
			int newPageHeight = 0;
			
			//页宽和页高
			if(orientation != 1 && orientation != 3){
				// Same page size rule as for blocks; appending "" gives the same text as toString.
				newPageWidth = Integer.parseInt(this.MathFloat(outWidth * newScaleX, 0) + "");
				newPageHeight = Integer.parseInt(this.MathFloat(outHeight * newScaleY, 0) + "");
			}
			else{
				newPageWidth = Integer.parseInt(this.MathFloat(outWidth * newScaleY, 0) + "");
				newPageHeight = Integer.parseInt(this.MathFloat(outHeight * newScaleX, 0) + "");
			}
			
			//画笔
			Paint paint = new Paint();
			
			//画笔相关样式
			paint.setStrokeWidth(1);
			paint.setAntiAlias(false);
			paint.setStyle(Style.FILL);
			
			//对齐宽、高、X、Y
			int tmpWidth = Integer.parseInt(this.MathFloat(outWidth, 0).toString());
			int tmpHeight = Integer.parseInt(this.MathFloat(outHeight, 0).toString());
			int tmpX = Integer.parseInt(this.MathFloat(0, 0).toString());
			int tmpY = Integer.parseInt(this.MathFloat(0, 0).toString());
			
			//缩放
			if(orientation != 1 && orientation != 3){
				tmpWidth = Integer.parseInt(this.MathFloat(tmpWidth * newScaleX, 0).toString());
				tmpHeight = Integer.parseInt(this.MathFloat(tmpHeight * newScaleY, 0).toString());
				tmpX = Integer.parseInt(this.MathFloat(tmpX * newScaleX, 0).toString());
				tmpY = Integer.parseInt(this.MathFloat(tmpY * newScaleY, 0).toString());
			}
			else{
				tmpWidth = Integer.parseInt(this.MathFloat(tmpWidth * newScaleY, 0).toString());
				tmpHeight = Integer.parseInt(this.MathFloat(tmpHeight * newScaleX, 0).toString());
				tmpX = Integer.parseInt(this.MathFloat(tmpX * newScaleY, 0).toString());
				tmpY = Integer.parseInt(this.MathFloat(tmpY * newScaleX, 0).toString());
			}
			
			//按8对齐
			int newWidth = (tmpWidth + 7) / 8 * 8;
			int newHeight = (tmpHeight + 7) / 8 * 8;
			
			//旋转角度（仅1、2、3方向旋转）
			float newRotation = (orientation == 1 || orientation == 2 || orientation == 3) ? orientation * 90 : 0;
			
			//原始点
			int[] point = {tmpX, tmpY};
			
			int[] newpoint = new int[2];
			
			//按90度取整旋转后的原点
			// The background lies unturned on the page, so its own width and height bound it: for
			// direction 3 its width runs along the turned page's height, for direction 1 its height
			// along the turned page's width.
			int[] point1 = {tmpY, newPageWidth - tmpX - newWidth};
			// For orientation 2 newRotation is 180, so the swapped branch is not taken: with a 400
			// by 240 page and a 400 by 240 background this gives (0, 0).
			int[] point2 = {newPageWidth - tmpX - (newRotation == 90f || newRotation == 270f ? newHeight : newWidth), newPageHeight - tmpY - (newRotation == 90f || newRotation == 270f ? newWidth : newHeight)};
			int[] point3 = {newPageHeight - tmpY - newHeight, tmpX};
			
			//返回旋转后背景图
			Matrix matrix = new Matrix();
			// The turn is about the integer centre, and for 90 and 270 degrees the new bitmap's
			// width and height swap.
			matrix.setRotate(newRotation, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
			Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			
			// Scaling follows the turn, so it acts along the turned bitmap's axes; it is skipped
			// only when both factors are exactly 1.
			if(newScaleX != 1 || newScaleY != 1){
				newBitmap = Bitmap.createScaledBitmap(newBitmap, Integer.parseInt(this.MathFloat(newBitmap.getWidth() * newScaleX, 0) + ""), Integer.parseInt(this.MathFloat(newBitmap.getHeight() * newScaleY, 0) + ""), true);
			}
			
			//根据方向选择原点坐标
			switch(orientation){
			// Orientation 1 takes point3 and orientation 3 takes point1; the names do not follow
			// the direction numbers.
			case 1:
				newpoint = point3;
				break;
			case 2:
				newpoint = point2;
				break;
			case 3:
				newpoint = point1;
				break;
			default:
				newpoint = point;
				break;
			}
			
			// The origin is kept as "x_y" and read back for each strip; splitting on the first "_"
			// keeps negatives, since "-5_-3" gives -5 and -3.
			String limitPointkey = newpoint[0] + "_" + newpoint[1];
			
			//最大宽和高
			int maxHeight = (orientation != 1 && orientation != 3) ? newPageHeight : newPageWidth;
			int maxWidth = (orientation != 1 && orientation != 3) ? newPageWidth : newPageHeight;
			
			//重新判断宽度和高度
			maxHeight = newBitmap.getHeight() > maxHeight ? maxHeight : newBitmap.getHeight();
			maxWidth = newBitmap.getWidth() > maxWidth ? maxWidth : newBitmap.getWidth();
			
			//计算每行最大字节数
			int rowLen = maxWidth / 8;
			if(maxWidth % 8 > 0){
				rowLen += 1;
			}
			
			//按200高度分段
			int temImgHeight = maxHeight / 200;
			if(maxHeight % 200 > 0){
				temImgHeight += 1;
			}
			
			//生成图片属性
			for(int imageIndex = 0; imageIndex < temImgHeight; imageIndex++){
				//计算图片将要生成的高度
				int newImageHeight;
				if(imageIndex == temImgHeight - 1){
					newImageHeight = maxHeight - (imageIndex * 200);
				}
				else{
					newImageHeight = 200;
				}
				
				//高度
				int imgHeighttotal = newImageHeight;
				
				//内容字节数组
				byte[] byteArray = new byte[rowLen * imgHeighttotal];
				
				//读取所有像素
				int[] pixels = new int[maxWidth * imgHeighttotal];
				
				//相对原始图片偏移高度
				int offsetY = imageIndex * 200;
				
				//查找图像中所有指定的从左到右、从上到下的颜色像素返回一个int型数组
				newBitmap.getPixels(pixels, 0, maxWidth, 0, offsetY, maxWidth, imgHeighttotal);
				
				//循环所有像素
				for(int height = 0; height < imgHeighttotal; height++){
					//字符串，后面合成8位得出值
					String value = "";
					
					// Bits gather as a string, leftmost pixel first, and the string starts fresh
					// on each row so rows never share a byte. getPixels above has already read
					// maxWidth pixels per row from row offsetY.
					for(int width = 0; width < maxWidth; width++){
						//像素点排序
						int pixel = height * maxWidth + width;
						
						//如果大于数组将会引发异常，退出像素循环
						if(pixel > pixels.length){ break; }
						
						//取颜色
						int colorVal = pixels[pixel];
						
						//ARGB
						int red = (colorVal & 0x00ff0000) >> 16;
						int green = (colorVal & 0x0000ff00) >> 8;
						int blue = (colorVal & 0x000000ff);
						// The shift is arithmetic, so an alpha of 128 or more comes out negative,
						// but shifting it back by 24 restores the top byte exactly: 0xFF000000
						// gives -1, and -1 << 24 gives 0xFF000000 again.
						int alpha = (colorVal & 0xff000000) >> 24;
						
						//透明或黑白（>= 128白 其它黑）
						colorVal = (alpha << 24) | ((red >= 128 ? 255 : 0) << 16) | ((green >= 128 ? 255 : 0) << 8) | (blue >= 128 ? 255 : 0);
						
						//全透明黑或白色为0，其它为1
						if (colorVal == 0 || colorVal == 0xffffffff){
							// A pixel is 0 only when fully transparent with all channels below
							// 128, or opaque with all channels at 128 or above; transparent white,
							// part-transparent pixels and any mixed colour give 1.
							value += "0";
						}
						else{
							value += "1";
						}
						
						//如果是一行的最后像素查看是否取值完成，未完成则补齐0（不需要判断是否大于8）
						if(width == maxWidth - 1){
							// The last byte of a row is padded with zero bits on the right. The
							// byte index rounds width + 1 up to a multiple of 8: with rowLen 26,
							// width 7 gives byte 0, width 15 byte 1, and the padded last pixel of
							// a 203-wide row, width 202, gives byte 25.
							if(value.length() < 8){
								for(int i = value.length(); i < 8; i++){
									value += "0";
								}
							}
						}
						
						//每8位合成1个字节
						if(value.length() == 8){
							//合成8位后清空，继续取下字节值
							int n = Integer.parseInt(value, 2);
							
							//传送位置（(向上取整8的倍数 + 1) / 8 - 1 + 字节大小 * 行）
							int sendaddr = ((width + 7) / 8 * 8 + 1) / 8 - 1 + rowLen * height;
							
							//值
							byteArray[sendaddr] = (byte)(n & 0xff);
							
							//置空，重新取值
							value = "";
						}
					}
				}
				
				//重设值
				ixvodorPrinterByteArrayHelper byteHelper = new ixvodorPrinterByteArrayHelper();
				
				//宽高及坐标
				byteHelper.setWidth(maxWidth);
				// The width sent is the pixel count, while each row holds rowLen bytes.
				byteHelper.setHeight(newImageHeight);
				
				int newLeft = Integer.parseInt(limitPointkey.split("_", 2)[0]);
				// Each strip's top is shifted by offsetY so the strips stack, and negatives are
				// clamped to 0 below.
				int newTop = Integer.parseInt(limitPointkey.split("_", 2)[1]) + offsetY;
				
				newLeft = newLeft < 0 ? 0 : newLeft;
				byteHelper.setLeft(newLeft);
				
				newTop = newTop < 0 ? 0 : newTop;
				byteHelper.setTop(newTop);
				
				byteHelper.setByteArray(byteArray);
				
				imageByteList.add(byteHelper);
			}
			
			// Recycles the caller's bitmap as well as the turned copy; on an exception neither is
			// recycled.
			if(bitmap != null){
				bitmap.recycle();
				bitmap = null;
			}
			
			if(newBitmap != null){
				newBitmap.recycle();
				newBitmap = null;
			}
			
			return imageByteList;
		} catch (Exception e) {
			System.out.println("生成背景点阵内容异常，原因：" + e.toString());
		}
		
		// Any exception yields null rather than a partial list.
		return null;
	}
	
	//生成块点阵内容
	//宽（最大宽度和要打印的实际宽度）
	//高（最大高度和要打印的实际高度）
	public ArrayList<ixvodorPrinterByteArrayHelper> getDotArrayFromByteByBlock(Context context, ixvodorPrinterLabelParamHelper labelParam, int outWidth, int outHeight, int orientation, float newScaleX, float newScaleY){
		// Each block is drawn on its own white bitmap, turned by its rotation, cropped to the
		// page, turned by the orientation and packed in strips. bitmaplist and positionlist grow
		// together, so the same index pairs a block image with its origin.
		try {
			ArrayList<ixvodorPrinterByteArrayHelper> byteList = new ArrayList<ixvodorPrinterByteArrayHelper>();
			
			//整个标签所有块内容组成的图像
			ArrayList<Bitmap> bitmaplist = new ArrayList<Bitmap>();
			
			//位置列表（块的左上角位置）
			ArrayList<String> positionlist = new ArrayList<String>();
			
			//将要打印的宽度和高度
			int newPageWidth = 0;
			int newPageHeight = 0;
			
			//页宽和页高
			if(orientation != 1 && orientation != 3){
				newPageWidth = Integer.parseInt(this.MathFloat(outWidth * newScaleX, 0).toString());
				newPageHeight = Integer.parseInt(this.MathFloat(outHeight * newScaleY, 0).toString());
			}
			else{
				newPageWidth = Integer.parseInt(this.MathFloat(outWidth * newScaleY, 0).toString());
				newPageHeight = Integer.parseInt(this.MathFloat(outHeight * newScaleX, 0).toString());
			}
			
			//组合整个标签的内容列表
			for(int index = 0; index < labelParam.getBlockParamList().size(); index++){
				ixvodorPrinterBlockParamHelper param = labelParam.getBlockParamList().get(index);
				
				//画笔
				Paint paint;
				
				//旋转角度
				float newRotation;
				
				//重新计算宽、高、X、Y
				float newWidth;
				float newHeight;
				float newX;
				float newY;
				
				//画笔
				paint = param.getPaint();
				
				//旋转角度
				newRotation = param.getRotation() % 360;
				
				//重新计算宽、高、X、Y
				newWidth = param.getWidth() / labelParam.getScaleMultiple();
				newHeight = param.getHeight() / labelParam.getScaleMultiple();
				newX = param.getLeft() / labelParam.getScaleMultiple();
				newY = param.getTop() / labelParam.getScaleMultiple();
				
				//文本已自动换行再转图像时，需要重新取最大行宽做为块的新宽度
				if(param.getViewType() == ViewTypeEnum.text){
					// A text block without a line list is skipped before any bitmap is made.
					String[] textlist = param.getBlockTextParamList();
					
					if(textlist == null){
						continue;
					}
					
					for(String text : textlist){
						float textWidth = text == null ? 0 : paint.measureText(text);
						
						if(textWidth > newWidth){
							newWidth = textWidth;
						}
					}
				}
				
				//文字/图片 缩放
				float widthScale = param.getWidthScale();
				float heightScale = param.getHeightScale();
				
				//宽、高、X、Y
				int tmpWidth = Integer.parseInt(this.MathFloat(newWidth, 0).toString());
				int tmpHeight = Integer.parseInt(this.MathFloat(newHeight, 0).toString());
				int tmpX = Integer.parseInt(this.MathFloat(newX, 0).toString());
				int tmpY = Integer.parseInt(this.MathFloat(newY, 0).toString());
				
				//缩放后的块宽高
				int blockWidth;
				int blockHeight;
				
				//缩放
				if(orientation != 1 && orientation != 3){
					// Only blockWidth and blockHeight are scaled; tmpWidth and tmpHeight stay in
					// canvas units for text layout and image centring, since the canvas is scaled
					// below.
					blockWidth = Integer.parseInt(this.MathFloat(tmpWidth * newScaleX, 0).toString());
					blockHeight = Integer.parseInt(this.MathFloat(tmpHeight * newScaleY, 0).toString());
					tmpX = Integer.parseInt(this.MathFloat(tmpX * newScaleX, 0).toString());
					tmpY = Integer.parseInt(this.MathFloat(tmpY * newScaleY, 0).toString());
				}
				else{
					blockWidth = Integer.parseInt(this.MathFloat(tmpWidth * newScaleY, 0).toString());
					blockHeight = Integer.parseInt(this.MathFloat(tmpHeight * newScaleX, 0).toString());
					tmpX = Integer.parseInt(this.MathFloat(tmpX * newScaleY, 0).toString());
					tmpY = Integer.parseInt(this.MathFloat(tmpY * newScaleX, 0).toString());
				}
				
				//按8对齐
				int resizeWidthLen = 0;
				int resizeHeightLen = 0;
				
				// Keeps the padding added to reach a multiple of 8. Example: 150 has remainder 6,
				// padding 2, width 152; half the padding later shifts the text.
				if(blockWidth % 8 > 0){
					resizeWidthLen = 8 - (blockWidth % 8);
					
					blockWidth = (blockWidth + 7) / 8 * 8;
				}
				
				if(blockHeight % 8 > 0){
					resizeHeightLen = 8 - (blockHeight % 8);
					
					blockHeight = (blockHeight + 7) / 8 * 8;
				}
				
				//生成块内容后的图片
				Bitmap blockbitmap = Bitmap.createBitmap(blockWidth, blockHeight, Config.ARGB_8888);
				Canvas myCanvas = new Canvas(blockbitmap);
				
				//画底
				myCanvas.drawColor(Color.WHITE);
				
				//按初始角度计算
				if(orientation != 1 && orientation != 3){
					myCanvas.scale(newScaleX, newScaleY);
				}
				else{
					myCanvas.scale(newScaleY, newScaleX);
				}
				
				//按方向计算块的原点坐标
				int[] point1 = {tmpX, tmpY};
				// point1 to point4 serve orientations 0, 3, 2 and 1 in the switch below;
				// blockWidth and blockHeight swap when the block is turned by 90 or 270 degrees.
				int[] point2 = {tmpY, newPageWidth - tmpX - (newRotation == 90f || newRotation == 270f ? blockHeight : blockWidth)};
				int[] point3 = {newPageWidth - tmpX - (newRotation == 90f || newRotation == 270f ? blockHeight : blockWidth), newPageHeight - tmpY - (newRotation == 90f || newRotation == 270f ? blockWidth : blockHeight)};
				int[] point4 = {newPageHeight - tmpY - (newRotation == 90f || newRotation == 270f ? blockWidth : blockHeight), tmpX};
				
				// Prints all four candidate origins to standard output for every block.
				System.out.println("a1:" + point1[0] + "===" + point1[1]);
				System.out.println("a2:" + point2[0] + "===" + point2[1]);
				System.out.println("a3:" + point3[0] + "===" + point3[1]);
				System.out.println("a4:" + point4[0] + "===" + point4[1]);
				
				//文本模式
				if(param.getViewType() == ViewTypeEnum.text){
					try {
						//重新计算文本位置
						Rect bounds = new Rect(0, 0, tmpWidth, tmpHeight / param.getBlockTextParamList().length);
						Paint.FontMetrics fontMetrics = paint.getFontMetrics();
				    	float baseline = bounds.top + (bounds.bottom - bounds.top - fontMetrics.bottom + fontMetrics.top) / 2f - fontMetrics.top;
				    	float num = bounds.height() - baseline;
				    	
				    	//起始位置
				    	float x = resizeWidthLen / 2;
				    	float y = resizeHeightLen / 2 + baseline;
				    	
						//多行打印
						for(String line : param.getBlockTextParamList()){
							if(line != null){
								switch(param.getPaintTextAlign()){
									case CENTER:
										x = tmpWidth / 2;
										break;
									case RIGHT:
										x = tmpWidth;
										break;
									default:
										break;
								}
								
								myCanvas.drawText(line, x, y, paint);
								
								// baseline plus num equals the band height, so lines step one band
								// each; null lines neither draw nor advance.
								y += baseline + num;
							}
						}
					} catch (Exception e) {
						// A text drawing error is printed, and the block is still sent with
						// whatever was drawn.
						System.out.println("重写文本至图片异常，原因：" + e.toString());
					}
				}
				
				//画块
				if(param.getViewType() == ViewTypeEnum.imgae){
					//图像画笔
					Paint bgPaint = new Paint();
					bgPaint.setStrokeWidth(1);
					bgPaint.setAntiAlias(true);
					bgPaint.setStyle(Style.FILL);
					
					//写背景图
					Bitmap bgBitmap = param.getBitmap();
					boolean bgerror = false;
					
					if(bgBitmap != null){
						try {
							//缩放图片
							Matrix matrix = new Matrix();
							// The picture is scaled by its own factors, then moved to centre its
							// size divided by the scale multiple in the block. Example: tmpWidth
							// 100, picture width 160, multiple 2 gives dx 10.
							matrix.postScale(widthScale / labelParam.getScaleMultiple(), heightScale / labelParam.getScaleMultiple());
							
							//块内图片居中
							float dx = (tmpWidth - bgBitmap.getWidth() / labelParam.getScaleMultiple()) / 2f;
							float dy = (tmpHeight - bgBitmap.getHeight() / labelParam.getScaleMultiple()) / 2f;
							matrix.postTranslate(dx, dy);
							
					    	//画块
							myCanvas.drawBitmap(bgBitmap, matrix, bgPaint);
							
					    	//重置
					    	matrix.postTranslate(-dx, -dy);
						} catch (Exception e) {
							System.out.println("重写图像至图片异常，原因：" + e.toString());
							bgerror = true;
						} finally{
							// The bitmap returned by getBitmap() is recycled here in every case.
							bgBitmap.recycle();
							bgBitmap = null;
						}
					}
					
			    	//绘制图像异常则跳过该块
					if(bgerror){ continue; }
				}
				
				//旋转块图片
				Matrix matrix = new Matrix();
				// Turning about the centre makes the bitmap the bounding box of the turned block:
				// swapped sizes for 90 or 270 degrees, larger for other angles.
				matrix.setRotate(newRotation, blockbitmap.getWidth() / 2, blockbitmap.getHeight() / 2);
				blockbitmap = Bitmap.createBitmap(blockbitmap, 0, 0, blockbitmap.getWidth(), blockbitmap.getHeight(), matrix, true);
				
				//剪切出多余的边距
				Rect blockrect = new Rect(tmpX, tmpY, tmpX + blockbitmap.getWidth(), tmpY + blockbitmap.getHeight());
				Rect pagerect = new Rect(0, 0, newPageWidth, newPageHeight);
				Rect newblockrect = this.getNewBlockRect(pagerect, blockrect);
				
				if(newblockrect.right > 0 && newblockrect.bottom > 0){
					// The crop rectangle's right and bottom are passed as the width and height of
					// the region taken from the block bitmap.
					Bitmap tmp_bitmap = Bitmap.createBitmap(blockbitmap, newblockrect.left, newblockrect.top, newblockrect.right, newblockrect.bottom, null, true);
					
					//释放
					if(blockbitmap != null){
						blockbitmap.recycle();
					}
					
					blockbitmap = tmp_bitmap;
					tmp_bitmap = null;
					
					//加到列表
					//旋转块
			    	matrix = new Matrix();
					// A second turn by orientation times 90 degrees aligns the block with the
					// printer's direction.
					matrix.setRotate(orientation * 90, blockbitmap.getWidth() / 2, blockbitmap.getHeight() / 2);
					blockbitmap = Bitmap.createBitmap(blockbitmap, 0, 0, blockbitmap.getWidth(), blockbitmap.getHeight(), matrix, true);
					
					//生成块内容后的图片列表
					switch(orientation){
						// Orientation 1 takes point4, 2 takes point3, 3 takes point2, and every
						// other value takes point1.
						case 1:
							positionlist.add(point4[0] + "_" + point4[1]);
							break;
						case 2:
							positionlist.add(point3[0] + "_" + point3[1]);
							break;
						case 3:
							positionlist.add(point2[0] + "_" + point2[1]);
							break;
						default:
							positionlist.add(point1[0] + "_" + point1[1]);
							break;
					}
					
					bitmaplist.add(blockbitmap);
				}
				else{
					// A block with nothing inside the page is recycled and dropped.
					blockbitmap.recycle();
				}
			}
			
			//块图片最大宽度
			int blockMaxWidth = (orientation != 1 && orientation != 3) ? newPageWidth : newPageHeight;
			
			//块图片最大高度
			int blockMaxHeight = (orientation != 1 && orientation != 3) ? newPageHeight : newPageWidth;
			
			//开始遍历块
			for(int index = 0; index < bitmaplist.size(); index++){
				Bitmap bitmap = bitmaplist.get(index);
				
				//宽
				int maxWidth = 0;
				
				//高
				int maxHeight = 0;
				
				//取最大的宽
				maxWidth = bitmap.getWidth() > blockMaxWidth ? blockMaxWidth : bitmap.getWidth();
				
				//取最大的高
				maxHeight = bitmap.getHeight() > blockMaxHeight ? blockMaxHeight : bitmap.getHeight();
				
				//计算每行最大字节数
				int rowLen = maxWidth / 8;
				if(maxWidth % 8 > 0){
					rowLen += 1;
				}
				
				//按标签高度 * 8 / 20 分段
				int temImgHeight = (newPageHeight * 8 / 20);
				// Strip height is newPageHeight * 8 / 20 by integer division: a page height of 240
				// gives 96, so 250 rows make strips of 96, 96 and 58. A page height below 3 makes
				// it 0 and the division throws, so the method returns null.
				temImgHeight = (maxHeight / temImgHeight);
				
				//是否有剩余的
				if(maxHeight % (newPageHeight * 8 / 20) > 0){
					temImgHeight += 1;
				}
				
				//生成图片属性
				for(int imageIndex = 0; imageIndex < temImgHeight; imageIndex++){
					//计算图片将要生成的高度
					int newImageHeight;
					// The last strip takes what is left.
					if(imageIndex == temImgHeight - 1){
						newImageHeight = maxHeight - (imageIndex * (newPageHeight * 8 / 20));
					}
					else{
						newImageHeight = (newPageHeight * 8 / 20);
					}
					
					//相对原始图片偏移高度
					int offsetY = imageIndex * (newPageHeight * 8 / 20);
					
					//内容字节数组
					byte[] byteArray = new byte[rowLen * newImageHeight];
					
					//读取所有像素
					int[] pixels = new int[maxWidth * newImageHeight];
					
					//分段图片
					Bitmap childbitmap = Bitmap.createBitmap(bitmap, 0, offsetY, maxWidth, newImageHeight);
					
					// Each strip is cut from the block bitmap at offsetY and read whole.
					childbitmap.getPixels(pixels, 0, maxWidth, 0, 0, maxWidth, childbitmap.getHeight());
					
					//循环所有像素
					for(int height = 0; height < newImageHeight; height++){
						//字符串，后面合成8位得出值
						String value = "";
						
						for(int width = 0; width < maxWidth; width++){
							//像素点排序
							int pixel = height * maxWidth + width;
							
							//如果大于数组将会引发异常，退出像素循环
							if(pixel > pixels.length){ break; }
							
							//取颜色
							int colorVal = pixels[pixel];
							
							//ARGB
							int red = (colorVal & 0x00ff0000) >> 16;
							int green = (colorVal & 0x0000ff00) >> 8;
							int blue = (colorVal & 0x000000ff);
							// Same bit packing as for the background: the arithmetic shift and the
							// shift back by 24 keep the original alpha byte.
							int alpha = (colorVal & 0xff000000) >> 24;
							
							//透明或黑白（>= 128白 其它黑）
							colorVal = (alpha << 24) | ((red >= 128 ? 255 : 0) << 16) | ((green >= 128 ? 255 : 0) << 8) | (blue >= 128 ? 255 : 0);
							
							//全透明黑或白色为0，其它为1
							if (colorVal == 0 || colorVal == 0xffffffff){
								// Same rule as for the background: only fully transparent dark or
								// opaque light pixels give 0.
								value += "0";
							}
							else{
								value += "1";
							}
							
							//如果是一行的最后像素查看是否取值完成，未完成则补齐0（不需要判断是否大于8）
							if(width == maxWidth - 1){
								// Pads the row's last byte with zero bits, as for the background.
								if(value.length() < 8){
									for(int i = value.length(); i < 8; i++){
										value += "0";
									}
								}
							}
							
							//每8位合成1个字节
							if(value.length() == 8){
								//合成8位后清空，继续取下字节值
								int n = Integer.parseInt(value, 2);
								
								//传送位置（(向上取整8的倍数 + 1) / 8 - 1 + 字节大小 * 行）
								int sendaddr = ((width + 7) / 8 * 8 + 1) / 8 - 1 + rowLen * height;
								
								//值
								byteArray[sendaddr] = (byte)(n & 0xff);
								
								//置空，重新取值
								value = "";
							}
						}
					}
					
					//重设值
					ixvodorPrinterByteArrayHelper byteHelper = new ixvodorPrinterByteArrayHelper();
					
					//宽高及坐标
					byteHelper.setWidth(maxWidth);
					byteHelper.setHeight(newImageHeight);
					
					// The origin string is split on its first "_", so negative coordinates
					// survive.
					int newLeft = Integer.parseInt(positionlist.get(index).split("_", 2)[0]);
					int newTop = Integer.parseInt(positionlist.get(index).split("_", 2)[1]);
					
					//有小数（与8对齐）
					if(newLeft % 8 > 0){
						//补足左边界
				    	if(newLeft % 8 >= 4){
		    				// Left snaps to the nearest multiple of 8: 211, remainder 3, becomes
		    				// 208; 214, remainder 6, becomes 216. A negative left has no positive
		    				// remainder, so it skips this step and is clamped to 0.
		    				newLeft = (newLeft + 7) / 8 * 8;
						}
				    	
				    	//去除左边界
				    	else{
				    		newLeft -= newLeft % 8;
						}
					}
					
					newLeft = newLeft < 0 ? 0 : newLeft;
					byteHelper.setLeft(newLeft);
					
					// The top is clamped before offsetY is added, so strips of a block that starts
					// above the page stack from 0.
					newTop = (newTop < 0 ? 0 : newTop) + offsetY;
					newTop = newTop < 0 ? 0 : newTop;
					byteHelper.setTop(newTop);
					
					byteHelper.setByteArray(byteArray);
					
					byteList.add(byteHelper);
					
					//回收（使用后）
					if(childbitmap != null){
						// Each strip bitmap and then each block bitmap are recycled once packed.
						childbitmap.recycle();
					}
				}
				
				//回收（生成后）
				if(bitmap != null){
					bitmap.recycle();
				}
			}
			
			// Entries follow block order, strip by strip.
			return byteList;
		} catch (Exception e) {
			System.out.println("生成块点阵内容异常，原因：" + e.toString());
		}
		
		return null;
	}
	
	//获取块在模板中的区域
	private Rect getNewBlockRect(Rect tempRect, Rect blockRect){
		// Gives the part of the block inside the template in the block's own coordinates. Example:
		// template (0, 0, 400, 240) and block (380, 10, 440, 50) give (0, 0, 20, 40); block (-10,
		// -5, 30, 20) gives (10, 5, 30, 20).
		try {
			int blockleft = blockRect.left;
			int blocktop = blockRect.top;
			int blockright = blockRect.right;
			int blockbottom = blockRect.bottom;
			
			int templeft = tempRect.left;
			int temptop = tempRect.top;
			int tempright = tempRect.right;
			int tempbottom = tempRect.bottom;
			
			//如果块在模板内，直接返回
			if(tempRect.contains(blockRect)){
				// A block fully inside comes back as its own size from the origin.
				return new Rect(0, 0, blockRect.width(), blockRect.height());
			}
			
			//得出块左和上的位置为0位置
			int newLeft = 0;
			int newTop = 0;
			
			//确定剪切左边位置
			if(!(tempRect.contains(blockleft, blocktop))){
				//剪切左边距
				if(blockleft < templeft){
					newLeft = templeft - blockleft;
				}
				
				//剪切上边距
				if(blocktop < temptop){
					newTop = temptop - blocktop;
				}
			}
			
			//确定剪切右边位置
			if(!(tempRect.contains(blockright, blockbottom))){
				//剪切右边距
				if(blockright > tempright){
					// The corner test treats right and bottom as exclusive, so a block flush with
					// the template edge enters here, but the clamps then leave its edges
					// unchanged.
					blockright = tempright;
				}
				
				//剪切下边距
				if(blockbottom > tempbottom){
					blockbottom = tempbottom;
				}
			}
			
			// The left and top are subtracted only when positive, so a block starting outside
			// keeps its right and bottom as given.
			int newRight = blockright - (blockleft > 0 ? blockleft : 0);
			int newBottom = blockbottom - (blocktop > 0 ? blocktop : 0);
			
			return new Rect(newLeft, newTop, newRight, newBottom);
		} catch (Exception e) {
			System.out.println("获取块在模板中的区域异常，原因：" + e.getMessage());
			// The caller reads an empty rectangle as nothing to crop and drops the block.
			return new Rect(0, 0, 0, 0);
		}
	}
	
	//四舍五入到指定小数位
	private BigDecimal MathFloat(float num, int newScale){
		// Rounds the float's decimal string rather than its binary value, so 2.5f gives 3; halves
		// round away from zero, so -2.5 gives -3. NaN or infinity cannot be parsed and throws
		// NumberFormatException.
		BigDecimal b = new BigDecimal(num + "");
		
		return b.setScale(newScale, BigDecimal.ROUND_HALF_UP);
	}
}
