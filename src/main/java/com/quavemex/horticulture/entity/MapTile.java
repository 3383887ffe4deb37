/*
 * Describes the park map's grid tiles. getTileList computes every tile's file name and corner
 * coordinates from the fixed bounds, and the getters expose those values for one tile.
 */
package com.quavemex.horticulture.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 园区地图切片：assets 的 mipmap_3400/ 与 mipmap_5010/ 下各有同名图片，
 * COLS 列 × ROWS 行铺满园区矩形（ComConstant 的四角），tile_行_列.jpg，第 0 行在南、第 0 列在西。
 */
public class MapTile {
    private static final double SOUTH = 31.125242, NORTH = 31.150587, WEST = 120.426839, EAST = 120.471428;
    private static final int ROWS = 3, COLS = 4;

    private String tile_name;
    private double leftbottom_lat;
    private double leftbottom_lng;
    private double righttop_lat;
    private double righttop_lng;

    /**
     * Does not use this instance's fields; it creates 12 new tiles in row-major order, starting
     * with the south row and running west to east.
     */
    public List<MapTile> getTileList() {
        List<MapTile> tiles = new ArrayList<MapTile>();
        // Each tile gets an equal share of the rectangle: one third of the latitude span high and
        // one quarter of the longitude span wide.
        double height = (NORTH - SOUTH) / ROWS, width = (EAST - WEST) / COLS;
        for (int row = 0; row < ROWS; row++) {
            for (int col = 0; col < COLS; col++) {
                MapTile tile = new MapTile();
                tile.tile_name = "tile_" + row + "_" + col + ".jpg";
                // For example, row 1 and column 2 give tile_1_2.jpg, with its south-west corner at
                // SOUTH + height and WEST + 2 * width.
                tile.leftbottom_lat = SOUTH + row * height;
                tile.leftbottom_lng = WEST + col * width;
                tile.righttop_lat = tile.leftbottom_lat + height;
                tile.righttop_lng = tile.leftbottom_lng + width;
                tiles.add(tile);
            }
        }
        return tiles;
    }

    public String getTile_name() {
        return tile_name;
    }

    public double getLeftbottom_lat() {
        return leftbottom_lat;
    }

    public double getLeftbottom_lng() {
        return leftbottom_lng;
    }

    public double getRighttop_lat() {
        return righttop_lat;
    }

    public double getRighttop_lng() {
        return righttop_lng;
    }
}
