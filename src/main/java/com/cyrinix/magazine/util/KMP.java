/*
 * Finds the first occurrence of a pattern in a string with a Knuth-Morris-Pratt style scan. The
 * constructor builds the fallback table, match() scans once and records where the match starts,
 * and getTimes() and getIndex() report on that scan. main() uses it to test whether the words of a
 * query occur in a text in order.
 */
package com.cyrinix.magazine.util;

public class KMP {
	
	String __string;
	String __pattern;
	int[] __next;

	private int __times;
	private int __index;

	public KMP(String s, String p) {
		__string = s;
		__pattern = p;
		// __next[i] is -1 at index 0, and otherwise the length of the longest proper prefix of
		// p[0..i) that is also its suffix. For "abab" the table is -1,0,0,1.
		__next = new int[p.length()];
		for (int i=0; i<p.length(); i++) {
			if (i==0) {
				__next[i] = -1;
			} else if (i==1) {
				__next[i] = 0;
			} else {
				String ss = p.substring(0, i);
				int iNext = next(ss);
				__next[i] = iNext;
			}
		}
		
		__times=0;
		__index=-1;
	}
	
	// 求最长的相同前后缀长度
	private int next(String ss) {
		int iNext = 0;
		// Every proper length is tried, longest first, so for "aaa" this returns 2.
		for (iNext=ss.length()-1; iNext>0; iNext--) {
			String ssf = ss.substring(0,iNext);
			String ssb = ss.substring(ss.length()-iNext, ss.length());
			if (ssf.compareTo(ssb) == 0) {
				break;
			}
		}
		return iNext;
	}
	
	public boolean match() {
		boolean bMatch = false;
		int i=0;
		int j=0;
		int iIndex = -1;
		while (i < __string.length() && j < __pattern.length()) {
			char cs = __string.charAt(i);
			char cp = __pattern.charAt(j);
			if (cs == cp) {
				if (j==0) {
					iIndex = i;
				} 
				i++;
				j++;
			} else {
				// On a mismatch, fallback positions holding the same character as pattern[j] are
				// skipped, since they would fail on the same string character; -1 advances the
				// string position instead.
				int k = __next[j];
				while (k != -1 && __pattern.charAt(k) == __pattern.charAt(j)) {
					k = __next[k];
				}
				j = k;
				if (j==-1) {
					i++;
					j=0;
				} else {
					iIndex = i-j;
				}
			}
			// __times is never reset, so repeated match() calls on one instance add up.
			__times++;
		}

		// An empty pattern reaches this point at once with j equal to 0, so it matches with index
		// -1.
		if (j == __pattern.length()) {
			__index = iIndex;
			bMatch = true;
		}
		
		return bMatch;
	}
	
	public int getTimes() {
		return __times;
	}
	
	public int getIndex() {
		return __index;
	}
	
	public static void main(String[] args) {
		String s = "Convert PDF eBook File To iPhone & Android Mobile Devices";
		String p = "convert PDF To iphone";
		
		// 不区分大小写
		s = s.trim().toLowerCase();
		p = p.trim().toLowerCase();
		String[] ps = p.split(" ");
		
		int i = 0;
		int iLastIndex = -1;
		boolean bMatch = true;
		while (i < ps.length) {
			System.out.println("ps[i]:"+ps[i]);
			KMP m = new KMP(s, ps[i]);
			bMatch = m.match();
			if (!bMatch) {
				break;
			}
			int iIndex = m.getIndex();
			System.out.print("index:");
			System.out.println(iIndex);
			
			// Each word's first occurrence must start after the previous word's, so the query
			// words must appear in text order.
			if (iIndex > iLastIndex) {
				iLastIndex = iIndex;
			} else {
				bMatch = false;
				break;
			}
			
			i++;
		}
		
		if (bMatch) {
			System.out.println("match!");
		} else {
			System.out.println("not match!");
		}
	}
}
