/*
 * Holds string constants written as lowercase, underscore-separated field names. Many English
 * names have a guj_ and a hindi_ counterpart beside them, e.g. title, guj_title and hindi_title.
 * Every field is public static and non-final, so a reassignment anywhere changes the key that
 * every later reader uses.
 */
package com.ixdetix.english.constants;

public class JsonKeys {
    /**
     * gujDescriptionKey holds the same text as gujDescriptionLabelKey, and hindiDescriptionKey the
     * same as hindiDescription, so each pair names one key twice.
     */
    public static String gujDescriptionKey = "guj_description";
    public static String hindiDescriptionKey = "hindi_description";
    public static String levelNumber = "level_number";
    public static String levelIcon = "level_icon";
    public static String title = "title";
    public static String gujTitle = "guj_title";
    public static String hindiTitle = "hindi_title";
    /**
     * subcategoryIdKey and subCategoryIdKey hold different text, subcategory_id versus
     * sub_category_id. They match different fields and cannot be swapped for each other.
     */
    public static String subcategoryIdKey = "subcategory_id";
    public static String subCategoryIdKey = "sub_category_id";
    public static String optionA = "option_a";
    public static String gujOptionA = "guj_option_a";
    public static String hindiOptionA = "hindi_option_a";
    public static String optionB = "option_b";
    public static String gujOptionB = "guj_option_b";
    public static String hindiOptionB = "hindi_option_b";
    public static String optionC = "option_c";
    public static String gujOptionC = "guj_option_c";
    public static String hindiOptionC = "hindi_option_c";
    public static String optionD = "option_d";
    public static String gujOptionD = "guj_option_d";
    public static String hindiOptionD = "hindi_option_d";
    public static String description = "description";
    public static String gujDescriptionLabelKey = "guj_description";
    public static String hindiDescription = "hindi_description";
    public static String year = "year";
    public static String level = "level";
    public static String results = "results";
    /**
     * testName and testNameKey both hold test_name.
     */
    public static String testName = "test_name";
    public static String questions = "questions";
    public static String testNameKey = "test_name";
    public static String items = "items";
    public static String playlistName = "playlist_name";
    /**
     * idKey and recordIdKey both hold id.
     */
    public static String idKey = "id";
    public static String videoIds = "video_ids";
    public static String categoryName = "category_name";
    public static String isPremium = "is_premium";
    public static String categoryImage = "category_image";
    public static String standard = "standard";
    public static String colorCode = "color_code";
    public static String duration = "duration";
    public static String lastUpdatedDate = "last_updated_date";
    public static String isFavourite = "is_favourite";
    public static String testStartTime = "test_start_time";
    public static String isCourseFree = "is_course_free";
    public static String testEndTime = "test_end_time";
    public static String isProgress = "is_progress";
    /**
     * Unlike the other values, this one is camelCase, so the key is isTest, not is_test.
     */
    public static String isTest = "isTest";
    public static String shortName = "short_name";
    public static String position = "position";
    public static String longName = "long_name";
    public static String status = "status";
    public static String attendedQuestion = "attended_question";
    public static String subCatCount = "sub_cat_count";
    public static String totalProgress = "total_progress";

    public static String recordIdKey = "id";
    public static String categoryId = "category_id";
    public static String subcategoryName = "subcategory_name";
    public static String subcategoryImage = "subcategory_image";
    public static String image = "image";
    public static String createdDate = "created_date";

    public static String levelTitle = "level_title";
    public static String gujLevelTitle = "guj_level_title";
    public static String hindiLevelTitle = "hindi_level_title";
    public static String levelDescription = "level_description";
}
