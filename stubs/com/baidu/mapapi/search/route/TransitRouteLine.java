// Stand-in for Baidu search's TransitRouteLine: a transit route with its TransitStep steps.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteStep;

import java.util.List;

public class TransitRouteLine extends RouteLine<TransitRouteLine.TransitStep> {
    public static class TransitStep extends RouteStep {
        TransitStep(String instructions) {
            super(instructions);
        }
    }

    TransitRouteLine(LatLng starting, LatLng terminal, List<TransitStep> steps) {
        super(starting, terminal, steps);
    }
}
