/*
 * Stateless conversions between ints, hex text, bytes and bit strings; decode and toHexString
 * chain these with the charset below, so text and hex round-trip.
 */
package com.ixvodor.wewinprinter2015_api;

import java.nio.charset.Charset;

/**
 * Byte, hex and bit string conversions for printer frames. Text goes to and from the printer as
 * GB18030, as the font-area text does.
 */
class ixvodorPrinterByteHelper {
	private static final Charset PRINTER_CHARSET = Charset.forName("GB18030");

	//整数转16进制字符串，长度补足为偶数，如300为"012c"
	public static String Integer2HexString(int value){
		String hex = Integer.toHexString(value);
		// Negative values give eight digits in two's complement, e.g. -1 gives ffffffff; 5 gives
		// 05.
		return hex.length() % 2 == 0 ? hex : "0" + hex;
	}

	//16进制字符串转字节数组，每两个字符一个字节
	public static byte[] HexString2Bytes(String hex){
		// An odd length drops the last character, e.g. "abc" yields the single byte 0xab; either
		// letter case parses.
		byte[] bytes = new byte[hex.length() / 2];
		for(int i = 0; i < bytes.length; i++){
			bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return bytes;
	}

	//字节数组转16进制字符串，无分隔符
	public static String Bytes2HexString(byte[] bytes){
		String digits = "0123456789ABCDEF";
		StringBuilder sb = new StringBuilder();
		for(byte b : bytes){
			// Masking after the shift strips sign extension: byte 0xAB (-85) shifted right four is
			// -6, and -6 & 0x0f is 0xA.
			sb.append(digits.charAt((b >> 4) & 0x0f)).append(digits.charAt(b & 0x0f));
		}
		return sb.toString();
	}

	//16进制字符串转文本
	public static String decode(String hex){
		return new String(HexString2Bytes(hex), PRINTER_CHARSET);
	}

	//文本转16进制字符串
	public static String toHexString(String text){
		return Bytes2HexString(text.getBytes(PRINTER_CHARSET));
	}

	//字节数组转二进制字符串，每字节8位，高位在前
	public static String Bytes2Bin(byte[] bytes){
		StringBuilder sb = new StringBuilder();
		for(byte b : bytes){
			for(int i = 7; i >= 0; i--){
				// Byte 0x05 gives 00000101.
				sb.append((b >> i) & 1);
			}
		}
		return sb.toString();
	}

	//合并两个字节数组
	public static byte[] byteArrayMerger(byte[] first, byte[] second){
		// Neither array may be null; the first array's bytes come first.
		byte[] merged = new byte[first.length + second.length];
		System.arraycopy(first, 0, merged, 0, first.length);
		System.arraycopy(second, 0, merged, first.length, second.length);
		return merged;
	}

	//输出字节数组的16进制内容
	public static void printHexString(byte[] bytes){
		System.out.println(bytes == null ? "null" : Bytes2HexString(bytes));
	}
}
