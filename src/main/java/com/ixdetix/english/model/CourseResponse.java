/*
 * Gson models for the course list reply and for one course's details. CourseResponse wraps the
 * list under data. Each CourseDetail carries pricing, purchase and expiry state plus lists of
 * tests, videos, papers, grammar lessons and question categories. Videos reuse CategoryInfo; the
 * rest use the nested types. Many getters are aliases of one field, so callers using different
 * names may be reading the same value.
 */
package com.ixdetix.english.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of course_list_new: the course packages; CourseDetail is also course_detail's object.
 */
public class CourseResponse {

    /**
     * Null if the reply lacks data. getData hands out this list itself, so a caller's changes show
     * here.
     */
    private List<CourseDetail> data;

    public List<CourseDetail> getData() {
        return data;
    }

    /**
     * A course package: prices, validity, purchase state and its tests, videos, papers,
     * grammar and MCQ categories.
     */
    public static class CourseDetail {

        /**
         * getId and getCourseId both return this.
         */
        private int id;
        private String name;
        /**
         * Returned by both getDescription and getInfo.
         */
        private String description;
        @SerializedName("course_type")
        private String courseType;
        /**
         * Integer, so an absent or null price stays null. getPrice and its alias getPaperCount can
         * then return null, and unboxing it into an int throws.
         */
        private Integer price;
        /**
         * Read from sell_price and nullable like price. getSalePrice, getSellPrice,
         * getDiscountPrice, getOfferPrice and getPendingCount all return this one value.
         */
        @SerializedName("sell_price")
        private Integer salePrice;
        /**
         * An int flag that is 0 when the key is missing. getIsPurchased, getPremiumStatus and
         * getPremiumFlag all return it.
         */
        @SerializedName("is_purchased")
        private int isPurchased;
        @SerializedName("is_expired")
        private int isExpired;
        @SerializedName("expiry_date")
        private String expiryDate;
        /**
         * expiryDay defaults to 0 when absent, whereas remainingDays below is an Integer and stays
         * null.
         */
        @SerializedName("expiry_day")
        private int expiryDay;
        @SerializedName("remaining_days")
        private Integer remainingDays;
        /**
         * Each of these lists stays null, not empty, when its key is missing, so callers must
         * check before iterating.
         */
        @SerializedName("user_tests")
        private List<UserTest> userTests;
        private List<CategoryInfo> videos;
        private List<PaperInfo> papers;
        private List<GrammarInfo> grammar;
        @SerializedName("question_categories")
        private List<QuestionCategory> questionCategories;

        public int getId() {
            return id;
        }

        public int getCourseId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        public String getInfo() {
            return description;
        }

        public String getCourseType() {
            return courseType;
        }

        public Integer getPrice() {
            return price;
        }

        public Integer getPaperCount() {
            return price;
        }

        public Integer getSalePrice() {
            return salePrice;
        }

        public Integer getSellPrice() {
            return salePrice;
        }

        public Integer getDiscountPrice() {
            return salePrice;
        }

        public Integer getOfferPrice() {
            return salePrice;
        }

        public Integer getPendingCount() {
            return salePrice;
        }

        public int getIsPurchased() {
            return isPurchased;
        }

        public int getPremiumStatus() {
            return isPurchased;
        }

        public int getPremiumFlag() {
            return isPurchased;
        }

        public int getIsExpired() {
            return isExpired;
        }

        public String getExpiryDate() {
            return expiryDate;
        }

        public int getExpiryDay() {
            return expiryDay;
        }

        public Integer getRemainingDays() {
            return remainingDays;
        }

        public List<UserTest> getUserTests() {
            return userTests;
        }

        public List<CategoryInfo> getVideos() {
            return videos;
        }

        public List<PaperInfo> getPapers() {
            return papers;
        }

        /**
         * Alias of getPapers that returns the same list.
         */
        public List<PaperInfo> getPaperYears() {
            return papers;
        }

        public List<GrammarInfo> getGrammar() {
            return grammar;
        }

        public List<QuestionCategory> getQuestionCategories() {
            return questionCategories;
        }

        /**
         * A test of the course.
         */
        public static class UserTest {

            private int id;
            @SerializedName("test_name")
            private String testName;
            @SerializedName("test_start_time")
            private String testStartTime;
            /**
             * Start and end times stay raw strings; nothing here parses them.
             */
            @SerializedName("test_end_time")
            private String testEndTime;
            /**
             * is_progress as an int flag, 0 when absent.
             */
            @SerializedName("is_progress")
            private int isProgress;

            public int getId() {
                return id;
            }

            public String getTestName() {
                return testName;
            }

            public String getTestStartTime() {
                return testStartTime;
            }

            public String getTestEndTime() {
                return testEndTime;
            }

            public int getIsProgress() {
                return isProgress;
            }
        }
    }

    /**
     * A solved paper of the course.
     */
    public static class PaperInfo {

        private int id;
        private String name;
        private String year;
        /**
         * is_premium and is_progress are int flags that read 0 when their key is missing.
         */
        @SerializedName("is_premium")
        private int premium;
        @SerializedName("is_progress")
        private int progress;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getYear() {
            return year;
        }

        public int getPremium() {
            return premium;
        }

        public int getProgress() {
            return progress;
        }
    }

    /**
     * A grammar lesson of the course.
     */
    public static class GrammarInfo {

        private String title;
        @SerializedName("image")
        private String imageUrl;
        @SerializedName("category_id")
        private int categoryId;
        private String details;
        /**
         * ids_for_api is kept as one string and is not split here.
         */
        @SerializedName("ids_for_api")
        private String idsForApi;
        /**
         * is_progress as an int, 0 when absent.
         */
        @SerializedName("is_progress")
        private int progressStatus;

        public String getTitle() {
            return title;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public int getCategoryId() {
            return categoryId;
        }

        public String getDetails() {
            return details;
        }

        public String getIdsForApi() {
            return idsForApi;
        }

        public int getProgressStatus() {
            return progressStatus;
        }
    }

    /**
     * A topic-wise MCQ category of the course with the user's progress in it.
     */
    public static class QuestionCategory {

        private String title;
        @SerializedName("sub_category_id")
        private int subCategoryId;
        /**
         * questions_count is the total and total_progress the number attempted. For example, 40
         * and 10 give a caller 10 of 40, or 25 percent. totalCount reads 0 when the key is
         * missing, so any ratio needs a zero check.
         */
        @SerializedName("questions_count")
        private int totalCount;
        @SerializedName("total_progress")
        private int attemptedCount;

        public String getTitle() {
            return title;
        }

        public int getSubCategoryId() {
            return subCategoryId;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public int getAttemptedCount() {
            return attemptedCount;
        }
    }
}
