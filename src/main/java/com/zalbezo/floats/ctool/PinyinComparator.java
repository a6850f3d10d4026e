package com.zalbezo.floats.ctool;

import java.util.Comparator;

/**
 * "@" sorts first and "#" sorts last; every other key compares as a plain string.
 */
public class PinyinComparator implements Comparator<SortedContact> {

	@Override
	public int compare(SortedContact lhs, SortedContact rhs) {
		if(lhs.sortKey.equals(rhs.sortKey)) {
			return 0;
		}
		else if(lhs.sortKey.equals("@") || rhs.sortKey.equals("#")) {
			return -1;
		}
		else if(lhs.sortKey.equals("#") || rhs.sortKey.equals("@")) {
			return 1;
		}
		else {
			return lhs.sortKey.compareTo(rhs.sortKey);
		}
	}

}
