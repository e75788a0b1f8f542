/*
 * Gson response model holding one journey object from the JSON key "data"; data stays null when
 * the key is absent.
 */
package com.pelmetor.customer.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pelmetor.customer.model.JourneyData;

public class JourneyResponse extends BaseResponse {

    @Expose
    @SerializedName("data")
    private JourneyData data;

    public JourneyData getData() {
        return data;
    }

    public void setData(JourneyData data) {
        this.data = data;
    }
}
