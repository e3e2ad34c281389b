// Stand-in for Baidu search's RouteStep: one step of a route with its instructions.
package com.baidu.mapapi.search.core;

public class RouteStep {
    private final String instructions;

    protected RouteStep(String instructions) {
        this.instructions = instructions;
    }

    public String getInstructions() {
        return instructions;
    }
}
