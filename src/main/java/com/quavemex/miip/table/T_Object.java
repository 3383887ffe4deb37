/*
 * Plain data bean tagged @AnnotationTables with area "Horticulture"; each of its nine
 * column-marked private fields has one getter and one setter, and nothing is computed or checked.
 */
package com.quavemex.miip.table;

import com.quavemex.util.AnnotationColumns;
import com.quavemex.util.AnnotationTables;

@AnnotationTables(areas = "Horticulture")
public class T_Object {

    private static final long serialVersionUID = 1L;

    @AnnotationColumns
    private int AttachmentId;

    /**
     * CreateTime is held as a String, so no date parsing or format check happens here, and
     * whatever text is set is returned unchanged.
     */
    @AnnotationColumns
    private String CreateTime;

    @AnnotationColumns
    private int CreateUserId;

    @AnnotationColumns
    private int Object_Id;

    @AnnotationColumns
    private String Object_Name;

    @AnnotationColumns
    private int ObjectLevel;

    @AnnotationColumns
    private String PicUrl;

    @AnnotationColumns
    private int PObjectId;

    /**
     * The field here is spelled State, while T_Instance spells its field state, so code that
     * matches field names by exact spelling treats them as different names.
     */
    @AnnotationColumns
    private int State;

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public int getCreateUserId() {
        return CreateUserId;
    }

    public void setCreateUserId(int createUserId) {
        CreateUserId = createUserId;
    }

    public int getObject_Id() {
        return Object_Id;
    }

    public void setObject_Id(int object_Id) {
        Object_Id = object_Id;
    }

    public String getObject_Name() {
        return Object_Name;
    }

    public void setObject_Name(String object_Name) {
        Object_Name = object_Name;
    }

    public int getObjectLevel() {
        return ObjectLevel;
    }

    public void setObjectLevel(int objectLevel) {
        ObjectLevel = objectLevel;
    }

    public String getPicUrl() {
        return PicUrl;
    }

    public void setPicUrl(String picUrl) {
        PicUrl = picUrl;
    }

    public int getPObjectId() {
        return PObjectId;
    }

    /**
     * The parameter pObjectId differs from the field PObjectId only in the case of its first
     * letter, so the plain assignment writes the field.
     */
    public void setPObjectId(int pObjectId) {
        PObjectId = pObjectId;
    }

    public int getState() {
        return State;
    }

    public void setState(int state) {
        State = state;
    }


    public int getAttachmentId() {
        return AttachmentId;
    }

    public void setAttachmentId(int attachmentId) {
        AttachmentId = attachmentId;
    }
}
