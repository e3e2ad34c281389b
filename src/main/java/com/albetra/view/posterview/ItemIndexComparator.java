/*
 * Orders BasePagerView page entries by ascending index; entries with index 2 and 5 compare as -3.
 */
package com.albetra.view.posterview;

import java.util.Comparator;

final class ItemIndexComparator implements Comparator {
    public int compare(Object lhs, Object rhs) {
        return ((BasePagerView.PageEntry) lhs).index
                - ((BasePagerView.PageEntry) rhs).index;
    }
}
