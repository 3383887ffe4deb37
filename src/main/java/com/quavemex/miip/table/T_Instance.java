/*
 * Plain Serializable bean: its class carries @AnnotationTables with area "Horticulture", and each
 * private field is read and written only through its own getter and setter, with no checks or
 * derived values.
 */
package com.quavemex.miip.table;

import com.quavemex.util.AnnotationColumns;
import com.quavemex.util.AnnotationTables;

import java.io.Serializable;

@AnnotationTables(areas = "Horticulture")
public class T_Instance implements Serializable {

    /**
     * Fixing the UID stops Java serialization from computing one from the class shape, so adding
     * or removing a field does not on its own stop older serialized instances from being read.
     */
    private static final long serialVersionUID = 1L;

    @AnnotationColumns
    private int objectid;

    @AnnotationColumns
    private int Instance_Id;

    @AnnotationColumns
    private String Instance_Name;

    @AnnotationColumns
    private String ShotDesc;

    /**
     * Kept as float, which holds about seven significant digits: near 113 degrees the gap between
     * neighbouring floats is about 7.6e-6, so a coordinate set as 113.123456 comes back only close
     * to that value.
     */
    @AnnotationColumns
    private float lat;

    @AnnotationColumns
    private float lng;

    @AnnotationColumns
    private String PicUrl;

    @AnnotationColumns
    private String SmallHeadPic;

    @AnnotationColumns
    private String VideoUrl;

    @AnnotationColumns
    private int state;

    @AnnotationColumns
    private int TopObjectId;

    @AnnotationColumns
    private String BeanMac;

    /**
     * PreInstanceId is a long while Instance_Id is an int, so an Instance_Id value widens into it
     * without loss, but moving a value the other way needs a cast that can truncate.
     */
    @AnnotationColumns
    private long PreInstanceId;

    private double Distance;

    public int getTopObjectId() {
        return TopObjectId;
    }

    /**
     * The parameter differs from the capitalised field only in its first letter's case, so the
     * plain assignment writes the field without needing this.
     */
    public void setTopObjectId(int topObjectId) {
        TopObjectId = topObjectId;
    }

    public String getBeanMac() {
        return BeanMac;
    }

    public void setBeanMac(String beanMac) {
        BeanMac = beanMac;
    }

    public long getPreInstanceId() {
        return PreInstanceId;
    }

    public void setPreInstanceId(long preInstanceId) {
        PreInstanceId = preInstanceId;
    }

    /**
     * Static, so it is called on the class and returns the same 1L for every instance.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getObjectid() {
        return objectid;
    }

    public void setObjectid(int objectid) {
        this.objectid = objectid;
    }

    public int getInstance_Id() {
        return Instance_Id;
    }

    public void setInstance_Id(int instance_Id) {
        Instance_Id = instance_Id;
    }

    public String getInstance_Name() {
        return Instance_Name;
    }

    public void setInstance_Name(String instance_Name) {
        Instance_Name = instance_Name;
    }

    public String getShotDesc() {
        return ShotDesc;
    }

    public void setShotDesc(String shotDesc) {
        ShotDesc = shotDesc;
    }

    public float getLat() {
        return lat;
    }

    public void setLat(float lat) {
        this.lat = lat;
    }

    public float getLng() {
        return lng;
    }

    public void setLng(float lng) {
        this.lng = lng;
    }


    public String getPicUrl() {
        return PicUrl;
    }

    public void setPicUrl(String picUrl) {
        PicUrl = picUrl;
    }


    public String getSmallHeadPic() {
        return SmallHeadPic;
    }

    public void setSmallHeadPic(String smallHeadPic) {
        SmallHeadPic = smallHeadPic;
    }

    public String getVideoUrl() {
        return VideoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        VideoUrl = videoUrl;
    }

    public double getDistance() {
        return Distance;
    }

    public void setDistance(double distance) {
        Distance = distance;
    }


}
