/*
 * Holds one product category as Gson maps it from the store API, with id, name and image keys set
 * by @SerializedName. The fields are public and are read through getters only.
 */
package com.ixdetix.english.model2;

import com.google.gson.annotations.SerializedName;

public class Category {

    @SerializedName("id")
    public  String categoryId;
    @SerializedName("category_name")
    public String categoryName;
    @SerializedName("category_image")
    public String categoryImage;



    public Category(){

    }

    public String getCategoryImage() {
        return categoryImage;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getCategoryId() {
        return categoryId;
    }


}
