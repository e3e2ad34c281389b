// Stand-in for Baidu search's TransitRouteResult: the transit routes found, or the error.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class TransitRouteResult extends SearchResult {
    final List<TransitRouteLine> lines = new ArrayList<TransitRouteLine>();

    public List<TransitRouteLine> getRouteLines() {
        return lines;
    }
}
