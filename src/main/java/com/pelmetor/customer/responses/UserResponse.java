/*
 * A reply that carries one account as its data object; getData returns null when the reply has no
 * data.
 */
package com.pelmetor.customer.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pelmetor.customer.model.UserData;

public class UserResponse extends BaseResponse {

    @Expose
    @SerializedName("data")
    private UserData data;

    public UserData getData() {
        return data;
    }

    public void setData(UserData data) {
        this.data = data;
    }
}
