/*
 * parse walks the font's table directory to the name table, then scans its records for family-name
 * entries. It decodes each one by platform and keeps a Windows-platform name over the others.
 */
package com.ixvodor.wewinprinter2015_api;

import java.io.RandomAccessFile;
import java.nio.charset.Charset;

/**
 * Reads the font family name from the 'name' table of a TrueType/OpenType font file. A file that
 * is missing or cannot be read leaves the name null.
 */
class ixvodorPrinterTTFAttributesParser {
	private static final int NAME_ID_FAMILY = 1;

	private String fontName = null;

	public String getFontName(){
		return fontName;
	}

	public void parse(String path){
		fontName = null;
		try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
			//偏移表：版本(4)、表数量(2)、其它(6)，随后每个表记录16字节
			file.seek(4);
			int numTables = file.readUnsignedShort();
			long nameOffset = -1;
			for(int i = 0; i < numTables; i++){
				// Each table record holds tag, checksum, offset and length; skipBytes below passes
				// over the checksum.
				file.seek(12 + i * 16);
				byte[] tag = new byte[4];
				file.readFully(tag);
				if(new String(tag, "US-ASCII").equals("name")){
					file.skipBytes(4);
					// Masking keeps the 32-bit offset unsigned.
					nameOffset = file.readInt() & 0xffffffffL;
					break;
				}
			}
			if(nameOffset < 0)
				return;
			//name表：格式(2)、记录数(2)、字符串区偏移(2)，随后每条记录12字节
			file.seek(nameOffset + 2);
			int count = file.readUnsignedShort();
			int stringOffset = file.readUnsignedShort();
			for(int i = 0; i < count; i++){
				// Record fields in order are platform, encoding, language, name ID, length and
				// offset; skipBytes passes over encoding and language.
				file.seek(nameOffset + 6 + i * 12);
				int platformId = file.readUnsignedShort();
				file.skipBytes(4);
				int nameId = file.readUnsignedShort();
				int length = file.readUnsignedShort();
				int offset = file.readUnsignedShort();
				if(nameId != NAME_ID_FAMILY)
					continue;
				byte[] bytes = new byte[length];
				// String offsets count from the start of the name table plus the storage offset.
				file.seek(nameOffset + stringOffset + offset);
				file.readFully(bytes);
				//Windows与Unicode平台为UTF-16BE，Mac平台为单字节
				String name = new String(bytes, Charset.forName(platformId == 1 ? "ISO-8859-1" : "UTF-16BE"));
				// The first family name is kept until a Windows record (platform 3) replaces it,
				// so among several Windows records the last one wins.
				if(fontName == null || platformId == 3)
					fontName = name;
			}
		} catch (Exception e) {
			System.out.println("读取字体属性异常，原因：" + e.getMessage());
		}
	}
}
