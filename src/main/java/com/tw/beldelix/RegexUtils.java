/*
 * Checks that the whole input matches regex, compiling the pattern anew on every call.
 */
package com.tw.beldelix;

import java.util.regex.Pattern;

/**
 * 正则校验
 */
public final class RegexUtils {

	private RegexUtils() {

	}

	/**
	 * @return input 是否匹配 regex
	 */
	public static boolean matcher(String input, String regex) {
		return Pattern.compile(regex).matcher(input).matches();
	}

}
