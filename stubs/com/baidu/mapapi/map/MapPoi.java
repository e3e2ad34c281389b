// Stand-in for Baidu map's MapPoi: a labelled place on the base map (the stand-in map has none to tap).
package com.baidu.mapapi.map;

public class MapPoi {
}
