/*
 * Builds the store API endpoint URLs by appending action names to ApiConfig.baseUrl plus a fixed
 * store path, and sends broadcasts that carry one boolean. The URL fields are concatenated once,
 * when the class is first loaded, from the value ApiConfig.baseUrl holds at that moment.
 */
package com.ixdetix.english.api;

import android.content.Context;
import android.content.Intent;

import com.ixdetix.english.network.ApiConfig;

public class ApiEndpoints {

    private static String BASE_URL = ApiConfig.baseUrl + "store/StoreAPI/";


    private static String getBookUrl = BASE_URL + "getProductAll";
    public static String getOredersUrl = BASE_URL+"getOrderAll";
    public static String postOredersUrl = BASE_URL +"addOrder";

    public static String getShipingChargeUrl = BASE_URL+"getShippingChargeListAll";
    private static  String getCategoryUrl = BASE_URL+"getProductCategoryAll";
    public static String updateOrderUrl = BASE_URL+"updateOrder";
    public static String checkOrderLimitUrl = BASE_URL+"checkOrderLimit";
    private static String getProductUrl = BASE_URL+"getProductAll";

    /**
     * Receivers read the boolean from the intent extra named "flag", and the caller chooses the
     * action string.
     */
    public static void sendBroadcast(Context context,String action,boolean flag){
        Intent intent = new Intent(action);
        intent.putExtra("flag",flag);
        context.sendBroadcast(intent);

    }
}
