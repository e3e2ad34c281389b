// Stand-in for Baidu search's RouteLine: a route from a start to an end point with its steps.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class RouteLine<T extends RouteStep> {
    private final LatLng starting, terminal;
    private final List<T> steps;

    protected RouteLine(LatLng starting, LatLng terminal, List<T> steps) {
        this.starting = starting;
        this.terminal = terminal;
        this.steps = steps;
    }

    public LatLng getStarting() {
        return starting;
    }

    public LatLng getTerminal() {
        return terminal;
    }

    public List<T> getAllStep() {
        return steps;
    }
}
