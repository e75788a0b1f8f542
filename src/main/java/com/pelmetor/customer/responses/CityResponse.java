/*
 * A reply to a city lookup, where Gson reads the data field as a list of strings.
 */
package com.pelmetor.customer.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CityResponse extends BaseResponse {

    /**
     * The city names of the requested country.
     */
    @Expose
    @SerializedName("data")
    private List<String> data = new ArrayList<>();

    public List<String> getData() {
        return data;
    }

    public void setData(List<String> data) {
        this.data = data;
    }
}
