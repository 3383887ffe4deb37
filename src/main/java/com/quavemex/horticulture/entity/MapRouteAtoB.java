/*
 * Holds two MapPoint references exactly as they are given, set only through the setters.
 */
package com.quavemex.horticulture.entity;

/**
 * 路线请求：起点 A，终点 B
 */
public class MapRouteAtoB {
    private MapPoint A;
    private MapPoint B;

    public void setA(MapPoint a) {
        A = a;
    }

    public void setB(MapPoint b) {
        B = b;
    }
}
