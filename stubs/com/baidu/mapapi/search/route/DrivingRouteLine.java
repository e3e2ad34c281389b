// Stand-in for Baidu search's DrivingRouteLine: a driving route with its DrivingStep steps.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteStep;

import java.util.List;

public class DrivingRouteLine extends RouteLine<DrivingRouteLine.DrivingStep> {
    public static class DrivingStep extends RouteStep {
        DrivingStep(String instructions) {
            super(instructions);
        }
    }

    DrivingRouteLine(LatLng starting, LatLng terminal, List<DrivingStep> steps) {
        super(starting, terminal, steps);
    }
}
