/*
 * Checked exception that adds an int status code, which stays -1 unless a constructor supplies
 * one, and keeps a separate copy of the message.
 */
package com.quavemex.util.exception;

public class ApplicationException extends Exception {
    private static final long serialVersionUID = 1720252751234195605L;
    private int statusCode = -1;
    private String exceptionErrorMsg;

    public ApplicationException(Exception paramException) {
        super(paramException);
    }

    public ApplicationException(String paramString) {
        super(paramString);
        exceptionErrorMsg = paramString;
    }

    public ApplicationException(String paramString, int paramInt) {
        super(paramString);
        exceptionErrorMsg = paramString;
        statusCode = paramInt;
    }

    /**
     * Only the constructors without a cause fill exceptionErrorMsg. After this one or another
     * cause-taking constructor, getExceptionErrorMsg returns null even though getMessage has text.
     */
    public ApplicationException(String paramString, Exception paramException) {
        super(paramString, paramException);
    }

    public ApplicationException(String paramString, Exception paramException,
	    int paramInt) {
        super(paramString, paramException);
        statusCode = paramInt;
    }

    public String getExceptionErrorMsg() {
        return this.exceptionErrorMsg;
    }

    public int getStatusCode() {
        return this.statusCode;
    }
}
