/*
 * Plain latitude and longitude pair with getters and setters; no range checks are made.
 */
package com.quavemex.horticulture.entity;

/**
 * 地图坐标点（路线 A→B 的端点，及服务器返回的路线点）
 */
public class MapPoint {
    private double lat;
    private double lng;

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}
