// Stand-in for Baidu search's WalkingRouteLine: a walking route with its WalkingStep steps.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteStep;

import java.util.List;

public class WalkingRouteLine extends RouteLine<WalkingRouteLine.WalkingStep> {
    public static class WalkingStep extends RouteStep {
        WalkingStep(String instructions) {
            super(instructions);
        }
    }

    WalkingRouteLine(LatLng starting, LatLng terminal, List<WalkingStep> steps) {
        super(starting, terminal, steps);
    }
}
