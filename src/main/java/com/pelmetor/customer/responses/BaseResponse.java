/*
 * The common head of every reply: Gson fills is_success and message, and CityResponse and
 * UserResponse extend it with a typed data field.
 */
package com.pelmetor.customer.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The success flag and message that every reply carries; subclasses add their "data".
 */
public class BaseResponse {

    @Expose
    @SerializedName("is_success")
    private boolean isSuccess;

    @Expose
    @SerializedName("message")
    private String message;

    public boolean getIsSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
