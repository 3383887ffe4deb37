/*
 * Bean keyed by tableName, which is marked isPrimary, holding a version number and a function name
 * behind plain accessors.
 */
package com.quavemex.miip.table;

import com.quavemex.util.AnnotationColumns;
import com.quavemex.util.AnnotationTables;

import java.io.Serializable;

@AnnotationTables
public class TableVersion implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The primary key is a String value rather than a numeric id.
     */
    @AnnotationColumns(isPrimary = true)

    private String tableName;

    /**
     * Integer rather than int, so the value is null until it is set, and unboxing that null into
     * an int throws NullPointerException.
     */
    @AnnotationColumns
    private Integer tableVersion;

    @AnnotationColumns
    private String functionName;


    public String getTableName() {
        return tableName;
    }

    public void setTableName(String table_Name) {
        tableName = table_Name;
    }


    public Integer getTableVersion() {
        return tableVersion;
    }

    public void setTableVersion(Integer table_Version) {
        tableVersion = table_Version;
    }


    public String getFunctionName() {
        return functionName;
    }


    public void setFunctionName(String functionName) {
        this.functionName = functionName;
    }


}
