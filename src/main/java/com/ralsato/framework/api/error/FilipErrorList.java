/*
 * Wraps a list of FilipError values built by two factories: one for a thrown exception and one for
 * an error response body. It offers first() and a newline-joined toString for display.
 */
package com.ralsato.framework.api.error;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import okhttp3.ResponseBody;

public class FilipErrorList {
    private final static Type collectionType = new TypeToken<Collection<FilipBadRequestError>>() {
    }.getType();

    private List<FilipError> errors;

    public FilipErrorList(List<FilipError> errors) {
        this.errors = errors;
    }

    /**
     * The exception is not inspected; the result always holds exactly one "Unknown error." entry
     * with code "0".
     */
    public static FilipErrorList newInstance(Throwable ex) {
        List<FilipError> errorList = new ArrayList<>();
        errorList.add(new FilipBadRequestError("Unknown error.", "0"));

        return new FilipErrorList(errorList);
    }

    public static FilipErrorList newInstance(ResponseBody response) {
        List<FilipError> errorList = new ArrayList<>();

        try {
            // bytes() reads the whole body, so it can be consumed only once. All square brackets
            // are then stripped, so ["Bad email"] becomes "Bad email" with its quotes kept, stored
            // as a single error.
            String myStr = new String(response.bytes());

            //Remove brackets
            myStr = myStr.replace("[", "");
            myStr = myStr.replace("]", "");

            errorList.add(new FilipBadRequestError(myStr, "0"));
        } catch (Throwable e) {
            // Body could not be read
            errorList.add(new FilipBadRequestError("Unknown error.", "0"));
        }

        return new FilipErrorList(errorList);
    }

    public List<FilipError> getErrors() {
        return errors;
    }

    public void setErrors(List<FilipError> errors) {
        this.errors = errors;
    }

    public FilipError first() {
        // Throws if the list is empty or null. Both factories always add one entry, but the
        // constructor and setErrors accept any list.
        return errors.get(0);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();

        for (FilipError error : errors) {
            builder.append(error.getMessage()).append("\n");
        }
        return builder.toString();
    }
}
