/*
 * Maps a word to an uppercase index letter. The first trimmed character is kept if it is A to Z,
 * and anything else gives "#". For example, " bob" gives "B" and "1ab" gives "#". Null or blank
 * input returns null.
 */
package com.zalbezo.floats.ctool;

import java.util.Locale;

public class LetterUtil {
	public LetterUtil() {
		PinyinConverter.init();
	}
	
	public String getFirstLetter(String word) {
		if(word != null && !"".equals(word.trim())) {
			String pinyin = word.trim().substring(0, 1).toUpperCase(Locale.CHINESE); // 取首字符并转为大写

            return pinyin.matches("[A-Z]") ? pinyin.toUpperCase(Locale.CHINESE) : "#"; // 中文和字母外的返回#
		}
		
		return null;
	}
}
