/*
 * Orders strings longest first. Comparing "ab" with "abcd" returns 4 - 2 = 2, so the longer string
 * sorts first; equal lengths compare as 0.
 */
package com.ai.appframe2.complex.util;

import java.util.Comparator;

/**
 * 按字符串长度降序
 */
public class StringLengthDescComparator implements Comparator {
	public int compare(Object o1, Object o2) {
		return ((String) o2).length() - ((String) o1).length();
	}
}
