/*
 * Holds one row of question data in thirty-four private fields, most reachable through several
 * differently named setters and getters that share one field. For example, title is written by
 * setToken, setTitle, setColumn3 and clearDisplayNameA, and answerState by setUpdatedAt,
 * setSelectedOption, setAnswered and setReviewFlag. Because aliases share storage, the last write
 * through any name decides what every matching getter returns. The setColumnN setters follow the
 * field declaration order from mainCategory (1) to favourite (24), skipping date, and setColumn30
 * writes premium. No method checks or converts its input.
 */
package com.ixdetix.english.model;

/**
 * An MCQ question row (AllQuestionData / TAllQuestionData) with the user's answer state.
 */
public class UserProfile {

    /**
     * id is read by getId and getCategoryId and written by setId and setCategoryId, so an object's
     * id and category id are always equal.
     */
    private int id;
    /**
     * mainCategory and subCategory can be set but have no getter here.
     */
    private String mainCategory;
    private String subCategory;
    private String title;
    private String titleGuj;
    private String titleHindi;
    private String optA;
    private String optAGuj;
    private String optAHindi;
    private String optB;
    private String optBGuj;
    private String optBHindi;
    private String optC;
    private String optCGuj;
    private String optCHindi;
    private String optD;
    private String optDGuj;
    private String optDHindi;
    private String description;
    private String descriptionGuj;
    private String descriptionHindi;
    private String year;
    private int levelNum;
    private String userAnsGiven;
    private String date;
    private int favourite;
    private int premium;
    private String rightAnswer;
    private String answerState;
    private String optionA;
    private String optionB;
    private String optionC;
    private String optionD;
    private boolean active;

    public int getId() {
        return id;
    }

    public int getCategoryId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setCategoryId(int id) {
        this.id = id;
    }

    public void setMainCategory(String mainCategory) {
        this.mainCategory = mainCategory;
    }

    public void setColumn1(String mainCategory) {
        this.mainCategory = mainCategory;
    }

    public void setSubCategory(String subCategory) {
        this.subCategory = subCategory;
    }

    public void setColumn2(String subCategory) {
        this.subCategory = subCategory;
    }

    /**
     * getToken and getQuestion both return title.
     */
    public String getToken() {
        return title;
    }

    public String getQuestion() {
        return title;
    }

    public void setToken(String title) {
        this.title = title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setColumn3(String title) {
        this.title = title;
    }

    public void clearDisplayNameA(String title) {
        this.title = title;
    }

    /**
     * getEmail returns titleGuj, the value written by setEmail, setTitleGuj or setColumn4.
     */
    public String getEmail() {
        return titleGuj;
    }

    public void setEmail(String titleGuj) {
        this.titleGuj = titleGuj;
    }

    public void setTitleGuj(String titleGuj) {
        this.titleGuj = titleGuj;
    }

    public void setColumn4(String titleGuj) {
        this.titleGuj = titleGuj;
    }

    /**
     * titleHindi has setters only; no getter reads it back.
     */
    public void setTitleHindi(String titleHindi) {
        this.titleHindi = titleHindi;
    }

    public void setColumn5(String titleHindi) {
        this.titleHindi = titleHindi;
    }

    /**
     * getName returns optA, which setName or setColumn6 writes.
     */
    public String getName() {
        return optA;
    }

    public void setName(String optA) {
        this.optA = optA;
    }

    public void setColumn6(String optA) {
        this.optA = optA;
    }

    /**
     * getPhone returns optAGuj, which setPhone or setColumn7 writes.
     */
    public String getPhone() {
        return optAGuj;
    }

    public void setPhone(String optAGuj) {
        this.optAGuj = optAGuj;
    }

    public void setColumn7(String optAGuj) {
        this.optAGuj = optAGuj;
    }

    /**
     * setOptionAHindi, setOptionAGuj and setColumn8 all write optAHindi, which has no getter here.
     */
    public void setOptionAHindi(String optAHindi) {
        this.optAHindi = optAHindi;
    }

    public void setOptionAGuj(String optAHindi) {
        this.optAHindi = optAHindi;
    }

    public void setColumn8(String optAHindi) {
        this.optAHindi = optAHindi;
    }

    /**
     * getCity returns optB, and getAddress below returns optBGuj.
     */
    public String getCity() {
        return optB;
    }

    public void setCity(String optB) {
        this.optB = optB;
    }

    public void setColumn9(String optB) {
        this.optB = optB;
    }

    public String getAddress() {
        return optBGuj;
    }

    public void setAddress(String optBGuj) {
        this.optBGuj = optBGuj;
    }

    public void setColumn10(String optBGuj) {
        this.optBGuj = optBGuj;
    }

    /**
     * Four setters write optBHindi (setOptionBHindi, setAddressDetail, setLocality and
     * setColumn11), and no getter reads it.
     */
    public void setOptionBHindi(String optBHindi) {
        this.optBHindi = optBHindi;
    }

    public void setAddressDetail(String optBHindi) {
        this.optBHindi = optBHindi;
    }

    public void setLocality(String optBHindi) {
        this.optBHindi = optBHindi;
    }

    public void setColumn11(String optBHindi) {
        this.optBHindi = optBHindi;
    }

    /**
     * getRegion returns optC, and getZip below returns optCGuj.
     */
    public String getRegion() {
        return optC;
    }

    public void setRegion(String optC) {
        this.optC = optC;
    }

    public void setColumn12(String optC) {
        this.optC = optC;
    }

    public String getZip() {
        return optCGuj;
    }

    public void setZip(String optCGuj) {
        this.optCGuj = optCGuj;
    }

    public void setColumn13(String optCGuj) {
        this.optCGuj = optCGuj;
    }

    /**
     * setOptionCHindi, setOptionCGuj and setColumn14 all write optCHindi, which has no getter.
     */
    public void setOptionCHindi(String optCHindi) {
        this.optCHindi = optCHindi;
    }

    public void setOptionCGuj(String optCHindi) {
        this.optCHindi = optCHindi;
    }

    public void setColumn14(String optCHindi) {
        this.optCHindi = optCHindi;
    }

    /**
     * getReferral returns optD, which setGender or setColumn15 writes. setReferral writes
     * rightAnswer instead, so getReferral does not read back what setReferral stores.
     */
    public String getReferral() {
        return optD;
    }

    public void setGender(String optD) {
        this.optD = optD;
    }

    public void setColumn15(String optD) {
        this.optD = optD;
    }

    /**
     * getBio returns optDGuj, which setBio or setColumn16 writes.
     */
    public String getBio() {
        return optDGuj;
    }

    public void setBio(String optDGuj) {
        this.optDGuj = optDGuj;
    }

    public void setColumn16(String optDGuj) {
        this.optDGuj = optDGuj;
    }

    /**
     * optDHindi is written by setOptionDHindi, setOptionDGuj and setColumn17 and is not read here.
     */
    public void setOptionDHindi(String optDHindi) {
        this.optDHindi = optDHindi;
    }

    public void setOptionDGuj(String optDHindi) {
        this.optDHindi = optDHindi;
    }

    public void setColumn17(String optDHindi) {
        this.optDHindi = optDHindi;
    }

    /**
     * getThumbUrl and getDisplayName both return description.
     */
    public String getThumbUrl() {
        return description;
    }

    public String getDisplayName() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDisplayName(String description) {
        this.description = description;
    }

    public void setColumn18(String description) {
        this.description = description;
    }

    /**
     * getPhotoUrl returns descriptionGuj, which setDescriptionGuj, setPhotoUrl or setColumn19
     * writes.
     */
    public String getPhotoUrl() {
        return descriptionGuj;
    }

    public void setDescriptionGuj(String descriptionGuj) {
        this.descriptionGuj = descriptionGuj;
    }

    public void setPhotoUrl(String descriptionGuj) {
        this.descriptionGuj = descriptionGuj;
    }

    public void setColumn19(String descriptionGuj) {
        this.descriptionGuj = descriptionGuj;
    }

    /**
     * descriptionHindi has setters only and no getter.
     */
    public void setDescriptionHindi(String descriptionHindi) {
        this.descriptionHindi = descriptionHindi;
    }

    public void setColumn20(String descriptionHindi) {
        this.descriptionHindi = descriptionHindi;
    }

    /**
     * getExtra2 returns year, while getExtra below returns userAnsGiven, not year.
     */
    public String getExtra2() {
        return year;
    }

    public void setExtra(String year) {
        this.year = year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public void setColumn21(String year) {
        this.year = year;
    }

    /**
     * levelNum is written by setLevelNum, setAnswerState and setColumn22 but has no getter.
     * setAnswerState takes an int and stores it here, not in answerState.
     */
    public void setLevelNum(int levelNum) {
        this.levelNum = levelNum;
    }

    public void setAnswerState(int levelNum) {
        this.levelNum = levelNum;
    }

    public void setColumn22(int levelNum) {
        this.levelNum = levelNum;
    }

    public String getExtra() {
        return userAnsGiven;
    }

    /**
     * setSortKey writes userAnsGiven, while getSortKey returns rightAnswer, so a value set through
     * setSortKey is not what getSortKey returns.
     */
    public void setSortKey(String userAnsGiven) {
        this.userAnsGiven = userAnsGiven;
    }

    public void setColumn23(String userAnsGiven) {
        this.userAnsGiven = userAnsGiven;
    }

    /**
     * date is set only through setDate and has no getter.
     */
    public void setDate(String date) {
        this.date = date;
    }

    /**
     * getStatus returns favourite, as written by setStatus or setColumn24.
     */
    public int getStatus() {
        return favourite;
    }

    public void setStatus(int favourite) {
        this.favourite = favourite;
    }

    public void setColumn24(int favourite) {
        this.favourite = favourite;
    }

    /**
     * getLevel returns premium. setLevel, setColumn30 and clearH all assign their argument to it,
     * so clearH stores the value it is given.
     */
    public int getLevel() {
        return premium;
    }

    public void setLevel(int premium) {
        this.premium = premium;
    }

    public void setColumn30(int premium) {
        this.premium = premium;
    }

    public void clearH(int premium) {
        this.premium = premium;
    }

    /**
     * getSortKey returns rightAnswer, which setReferral, setCombinedText or setDisplayTitle
     * writes.
     */
    public String getSortKey() {
        return rightAnswer;
    }

    public void setReferral(String rightAnswer) {
        this.rightAnswer = rightAnswer;
    }

    public void setCombinedText(String rightAnswer) {
        this.rightAnswer = rightAnswer;
    }

    public void setDisplayTitle(String rightAnswer) {
        this.rightAnswer = rightAnswer;
    }

    /**
     * getUserAnswer and getSelectedOption return answerState, which any of four setters may
     * overwrite.
     */
    public String getUserAnswer() {
        return answerState;
    }

    public String getSelectedOption() {
        return answerState;
    }

    public void setUpdatedAt(String answerState) {
        this.answerState = answerState;
    }

    public void setSelectedOption(String answerState) {
        this.answerState = answerState;
    }

    public void setAnswered(String answerState) {
        this.answerState = answerState;
    }

    public void setReviewFlag(String answerState) {
        this.answerState = answerState;
    }

    /**
     * optionA through optionD are separate from optA through optD; getOptionA reads optionA, which
     * only setCountry writes.
     */
    public String getOptionA() {
        return optionA;
    }

    public void setCountry(String optionA) {
        this.optionA = optionA;
    }

    /**
     * getOptionB reads optionB, which only setAvatar writes.
     */
    public String getOptionB() {
        return optionB;
    }

    public void setAvatar(String optionB) {
        this.optionB = optionB;
    }

    /**
     * getOptionC reads optionC, which only setBirthDate writes.
     */
    public String getOptionC() {
        return optionC;
    }

    public void setBirthDate(String optionC) {
        this.optionC = optionC;
    }

    /**
     * getOptionD reads optionD, which only setWebsite writes.
     */
    public String getOptionD() {
        return optionD;
    }

    public void setWebsite(String optionD) {
        this.optionD = optionD;
    }

    /**
     * active starts false and changes only through setActive.
     */
    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
