/*
 * Serializable record tying an instance id and name to a picture URL, video URL, date-time string
 * and short description, with an embedded Insmodel and a favourite id kept for favourites use.
 * Nothing here links the embedded Insmodel's values to the flat copies in this class, so callers
 * set each side themselves.
 */
package com.quavemex.horticulture.entity;

import java.io.Serializable;

public class Source implements Serializable {
    private static final long serialVersionUID = 1L;
    private String valuelist;

    private String videourl;
    /**
     * A boxed Integer: null when unset, so unboxing it into an int at that point would throw.
     */
    private Integer instanceid;
    /**
     * Kept as a string; no date format is applied or checked here.
     */
    private String datetime;
    private String picurl;
    /**
     * Insmodel is Serializable too, so serializing a Source also writes this nested object along
     * with it.
     */
    private Insmodel insmodel;
    //收藏用
    private Integer foot_favoriteid;
    private String instancename;
    private String shotdesc;


    public String getValuelist() {
        return valuelist;
    }


    public String getVideourl() {
        return videourl;
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }

    public Integer getInstanceid() {
        return instanceid;
    }

    public void setInstanceid(Integer instanceid) {
        this.instanceid = instanceid;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getPicurl() {
        return picurl;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

    public Integer getFoot_favoriteid() {
        return foot_favoriteid;
    }

    public void setFoot_favoriteid(Integer foot_favoriteid) {
        this.foot_favoriteid = foot_favoriteid;
    }

    public String getInstancename() {
        return instancename;
    }

    public void setInstancename(String instancename) {
        this.instancename = instancename;
    }

    public String getShotdesc() {
        return shotdesc;
    }

    public void setShotdesc(String shotdesc) {
        this.shotdesc = shotdesc;
    }


    public Insmodel getInsmodel() {
        return insmodel;
    }

    public void setInsmodel(Insmodel insmodel) {
        this.insmodel = insmodel;
    }


}
