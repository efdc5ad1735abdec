package com.ixvodor.wewinprinter2015_api;

import java.util.Locale;

/**
 * Tells whether the device speaks Chinese, which picks the library's message texts.
 */
class ixvodorPrinterLanguageHelper {
	public boolean isChineseLanguage(){
		return Locale.getDefault().getLanguage().equals(Locale.CHINESE.getLanguage());
	}
}
