package com.zalbezo.floats.ctool;

import android.icu.text.Transliterator;

/**
 * Turns a name into the Latin letters that sort it (Chinese characters into pinyin).
 */
public class PinyinConverter {
	private static Transliterator transliterator;

	/**
	 * Built once and shared by all instances. It is synchronized so that two threads cannot both
	 * build it.
	 */
	public static synchronized void init() {
		if (transliterator == null) {
			transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
		}
	}

	public String toPinyin(String name) {
		init();
		// A null name returns null.
		return name == null ? null : transliterator.transliterate(name);
	}
}
