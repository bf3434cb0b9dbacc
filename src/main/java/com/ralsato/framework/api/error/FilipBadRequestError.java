/*
 * Carries one error message and its code as plain strings. The message is exposed through
 * FilipError and the code through its own getter, and setters keep both mutable.
 */
package com.ralsato.framework.api.error;

public class FilipBadRequestError implements FilipError {
    private String Message;
    private String Code;

    public FilipBadRequestError(String message, String code) {
        Message = message;
        Code = code;
    }

    @Override
    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }
}
