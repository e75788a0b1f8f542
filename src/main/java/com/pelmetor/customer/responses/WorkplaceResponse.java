/*
 * Gson response model for a list of workplaces under the JSON key "data", extending BaseResponse.
 */
package com.pelmetor.customer.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pelmetor.customer.model.WorkplaceData;

import java.util.ArrayList;
import java.util.List;

public class WorkplaceResponse extends BaseResponse {

    @Expose
    @SerializedName("data")
    private List<WorkplaceData> data = new ArrayList<>();

    public List<WorkplaceData> getData() {
        return data;
    }

    public void setData(List<WorkplaceData> data) {
        this.data = data;
    }
}
