/*
 * Orders items by sort string: equal strings tie, "@" sorts before all others, "#" after all
 * others, and any other pair falls back to String.compareTo.
 */
package com.galnero.ui.view.indexlistview;

import java.util.Comparator;

public class PinyinComparator implements Comparator<SortInterface> {

	@Override
	public int compare(SortInterface o1, SortInterface o2) {
		if(o1.getSortStr().equals(o2.getSortStr())){
			return 0;
		}else if(o1.getSortStr().equals("@")
				|| o2.getSortStr().equals("#")){
			return -1;
		}else if(o1.getSortStr().equals("#")
				|| o2.getSortStr().equals("@")){
			return 1;
		}else{
			return o1.getSortStr().compareTo(o2.getSortStr());
		}
	}

}
