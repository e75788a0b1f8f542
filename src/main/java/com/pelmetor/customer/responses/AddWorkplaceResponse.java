/*
 * Gson response model that carries one workplace object, read from the JSON key "data", alongside
 * the fields inherited from BaseResponse.
 */
package com.pelmetor.customer.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pelmetor.customer.model.WorkplaceData;

public class AddWorkplaceResponse extends BaseResponse {

    @Expose
    @SerializedName("data")
    private WorkplaceData data;

    public WorkplaceData getData() {
        return data;
    }

    public void setData(WorkplaceData data) {
        this.data = data;
    }
}
