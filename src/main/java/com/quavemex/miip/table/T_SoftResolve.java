/*
 * Bean with a public TABLE_NAME constant, an _id marked isPrimary, column-marked appName,
 * packageName and position, and an unmarked _place. The no-argument constructor leaves every field
 * at its default, and the other constructor sets only the two names.
 */
package com.quavemex.miip.table;

import com.quavemex.util.AnnotationColumns;
import com.quavemex.util.AnnotationTables;

import java.io.Serializable;

@AnnotationTables
public class T_SoftResolve implements Serializable {
    public static final String TABLE_NAME = "T_SoftResolve";
    private static final long serialVersionUID = 1L;

    /**
     * Starts at 0 from either constructor; only set_id changes it.
     */
    @AnnotationColumns(isPrimary = true)
    private long _id;

    @AnnotationColumns
    private String appName;
    @AnnotationColumns
    private String packageName;

    private int _place;

    @AnnotationColumns
    private int position;

    public long get_place() {
        return _place;
    }

    public void set_place(int _place) {
        this._place = _place;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public String getPackagename() {
        return packageName;
    }

    public void setPackagename(String packagename) {
        this.packageName = packagename;
    }

    /**
     * _id, _place and position keep their default of 0 here.
     */
    public T_SoftResolve(String appName, String packageName) {
        super();
        this.appName = appName;
        this.packageName = packageName;
    }


    public T_SoftResolve() {

    }


    /**
     * Prints only _id, appName and packageName, leaving out _place and position. For example,
     * straight after the two-argument constructor the result reads "T_SoftResolve [_id=0,
     * appName=X, packageName=Y]".
     */
    @Override
    public String toString() {
        return "T_SoftResolve [_id=" + _id + ", appName=" + appName
                + ", packageName=" + packageName + "]";
    }


    public int getPosition() {
        return position;
    }


    public void setPosition(int position) {
        this.position = position;
    }
}
