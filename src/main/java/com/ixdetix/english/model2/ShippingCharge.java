/*
 * Pairs a state name with a shipping charge, both strings, filled by Gson or by the constructor,
 * which takes the charge before the state.
 */
package com.ixdetix.english.model2;

import com.google.gson.annotations.SerializedName;

public class ShippingCharge {

    @SerializedName("state_name")
    private  String stateName;

    public String getCharge() {
        return charge;
    }

    public String getStateName() {
        return stateName;
    }

    @SerializedName("charge")
    private String charge;


    public ShippingCharge(){

    }

    public ShippingCharge(String charge,String state){
        this.charge = charge;
        this.stateName=state;
    }




}
