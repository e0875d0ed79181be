/*
 * Runs a sync screen: when a connection exists, it builds requests from the current contents of
 * local SQLite tables, sends them, and writes each JSON reply back into those tables before moving
 * on to MainActivity. syncMessages and syncQuestions read the stored id range and newest update
 * date to fill their request maps, while requestQuestionLevels and requestRenewalDetail send fixed
 * parameters. Replies come back through deliverResult or deliverResultWithTag, keyed by an integer
 * request code. Update branches only rewrite rows that already exist; receive branches insert
 * rows, some after trying an update first. The screen leaves only through the code 22 level reply,
 * unless it reports status 2, or at once when there is no connection.
 */
package com.ixdetix.english.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.ixdetix.english.MainActivity;
import com.ixdetix.english.R;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.constants.JsonKeys;
import com.ixdetix.english.database.AngelDatabaseHelper;
import com.ixdetix.english.model.LevelListResponse;
import com.ixdetix.english.network.ApiClient;
import com.ixdetix.english.network.ApiConfig;
import com.ixdetix.english.network.ApiResponseHandler;
import com.ixdetix.english.receivers.MyUpdateReceiver;
import com.ixdetix.english.utils.CommonUtils;
import com.ixdetix.english.utils.DataSyncHelper;
import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ApiResponseHandler so ApiClient can hand replies back: deliverResult takes codes that
 * map to one table, and deliverResultWithTag takes category codes whose target table is chosen by
 * a tag string.
 */
public class DataInsertActivity extends AppCompatActivity implements ApiResponseHandler {
    /**
     * Filled by the code 22 branch from the Gson-parsed reply and then read by the worker thread
     * that branch starts, so it must be assigned before that thread is created.
     */
    LevelListResponse levelResponse;

    /**
     * Holds the activity itself; every request, login redirect and Intent in this class uses it,
     * including the openMainActivity call made from the code 22 worker thread.
     */
    Context context = this;
    /**
     * messageLimit is sent as the limit on both message requests. questionLimit is sent as the
     * limit on the code 22 level request and the code 61 PDF request, not on the question request.
     */
    int messageLimit = 200, questionLimit = 600;

    /**
     * Obtained through the helper's getInstance with the application context in onCreate; after
     * that only the database field below is used.
     */
    private AngelDatabaseHelper dbHelper;
    /**
     * Writable handle shared by the cursor queries in the sync methods, every reply branch and
     * both worker threads; it is null until onCreate assigns it, so no sync method may run before
     * that.
     */
    private SQLiteDatabase database;
    /**
     * Only the code 3 branch uses this; it is replaced with a fresh ContentValues on each status 1
     * reply and emptied when that reply's loop ends.
     */
    private ContentValues questionValues;

    /**
     * Posts to getQuestionLevelAll2 twice: code 18, whose reply rewrites levels and carries a
     * questions array per level, and code 22, whose reply inserts the level list and then leaves
     * this screen. Both maps hold fixed zeros, so neither request depends on what is stored
     * locally.
     */
    private void requestQuestionLevels() {
        HashMap<String, String> map = new HashMap<>();
        // First and last id blocks are both 0 here, unlike syncMessages and syncQuestions, which
        // read them from their tables.
        map.put(AppConstants.firstIdBlock, "" + 0);
        map.put(AppConstants.lastIdBlock, "" + 0);
        map.put(AppConstants.isQuestion, "" + 0);

        // The reply returns to deliverResult as code 18, which updates level rows, deletes their
        // questions and reinserts them through insertQuestions.
        ApiClient.sendRequest(ApiConfig.baseUrl + "getQuestionLevelAll2", "POST", map, 18, context, this);

        HashMap<String, String> map2 = new HashMap<>();
        map2.put(AppConstants.lastId, "" + 0);
        map2.put(AppConstants.isQuestion, "" + 0);
        // With questionLimit at 600, this map sends limit "600".
        map2.put(AppConstants.limit, "" + questionLimit);
        Log.e("map2--", map2.toString() + "--" + ApiConfig.baseUrl + "getQuestionLevelAll2");
        // Code 22 goes to the same endpoint but uses lastId instead of the two id blocks and adds
        // a limit; the Log line above records the map and URL under the tag map2--.
        ApiClient.sendRequest(ApiConfig.baseUrl + "getQuestionLevelAll2", "POST", map2, 22, context, this);
    }

    /**
     * Builds the two message requests from the current AllMsg contents. Code 4 carries the id
     * range, the newest update date and the limit, and its reply only updates rows already stored.
     * Code 5 carries only the highest id and the limit, and its reply is the only place in this
     * class that inserts into AllMsg.
     */
    private void syncMessages() {
        //---------------------------Message Receiver---------------------------------------------------------
        Cursor cursor = database.rawQuery("SELECT MsgId,MsgUpdateDate FROM AllMsg ORDER BY MsgId ASC LIMIT 1", null);
        // Together with the query above, these pick the lowest MsgId, the highest MsgId and the
        // row with the newest MsgUpdateDate. Each returns at most one row because of LIMIT 1. The
        // ORDER BY compares the stored values, so the newest date is found only if the stored date
        // text sorts in time order.
        Cursor cursor2 = database.rawQuery("SELECT MsgId,MsgUpdateDate FROM AllMsg ORDER BY MsgId DESC LIMIT 1", null);
        Cursor cursor3 = database.rawQuery("SELECT MsgUpdateDate,MsgId FROM AllMsg ORDER BY MsgUpdateDate DESC LIMIT 1", null);
        // These are the defaults used when AllMsg is empty: the maps then send "0", "0" and an
        // empty lastUpdatedTime.
        int firstId = 0;
        int lastId = 0;
        String updateDate = "";

        if (cursor.getCount() != 0 && cursor != null) {
            // With LIMIT 1 the loop body runs at most once, so the variable ends up holding that
            // single row's first column, or keeps its default.
            while (cursor.moveToNext()) {
                firstId = cursor.getInt(0);
            }
        }
        if (cursor2.getCount() != 0 && cursor2 != null) {
            while (cursor2.moveToNext()) {
                lastId = cursor2.getInt(0);
            }
        }
        if (cursor3.getCount() != 0 && cursor3 != null) {
            while (cursor3.moveToNext()) {
                updateDate = cursor3.getString(0);
            }
        }

        // All three cursors are closed before any request is sent; the values needed were already
        // copied into locals above.
        cursor.close();
        cursor2.close();
        cursor3.close();

        HashMap<String, String> map = new HashMap<>();
        // Example: if AllMsg holds ids 10 to 250, the code 4 map carries firstIdBlock "10",
        // lastIdBlock "250", the newest MsgUpdateDate as lastUpdatedTime, and limit "200" from
        // messageLimit.
        map.put(AppConstants.firstIdBlock, "" + firstId);
        map.put(AppConstants.lastIdBlock, "" + lastId);
        map.put(AppConstants.lastUpdatedTime, updateDate);
        map.put(AppConstants.limit, "" + messageLimit);
        // The reply returns as code 4, whose branch rewrites matching AllMsg rows and never
        // inserts.
        ApiClient.sendRequest(ApiConfig.baseUrl + "getMessageAll", "POST", map, 4, context, this);

        HashMap<String, String> map2 = new HashMap<>();
        if (lastId == 0)
            map2.put(AppConstants.lastId, "" + lastId + "");
        else
            map2.put(AppConstants.lastId, "" + lastId + "");
        // Code 5 carries the highest stored MsgId ("0" for an empty table) and the same limit as
        // code 4, but no id block and no date.
        map2.put(AppConstants.limit, "" + messageLimit + "");
        // The reply returns as code 5, whose branch inserts messages with the favourite and read
        // flags at 0.
        ApiClient.sendRequest(ApiConfig.baseUrl + "getMessageAll", "POST", map2, 5, context, this);

    }

    /**
     * Builds the single question request from AllQuestionData using the lowest Id, the highest Id
     * and the newest date. Its code 3 reply only updates existing question rows. New questions
     * enter the table only through insertQuestions after a code 18 reply.
     */
    private void syncQuestions() {
        //----------------Que Data-------------------------------------------------------------

        Cursor cursor = database.rawQuery("SELECT Id,levelNum FROM AllQuestionData ORDER BY Id ASC LIMIT 1", null);
        // As in syncMessages, these read the lowest Id, the highest Id and the newest date.
        // levelNum is selected in each query but never read.
        Cursor cursor2 = database.rawQuery("SELECT Id,levelNum FROM AllQuestionData ORDER BY Id DESC LIMIT 1", null);
        Cursor cursor3 = database.rawQuery("SELECT date,levelNum FROM AllQuestionData ORDER BY date DESC LIMIT 1", null);
        int firstId = 0;
        int lastId = 0;
        String cullDate = "";

        if (cursor.getCount() != 0 && cursor != null) {
            while (cursor.moveToNext()) {
                firstId = cursor.getInt(0);
            }
        }
        if (cursor2.getCount() != 0 && cursor2 != null) {
            while (cursor2.moveToNext()) {
                lastId = cursor2.getInt(0);
            }
        }
        if (cursor3.getCount() != 0 && cursor3 != null) {
            while (cursor3.moveToNext()) {
                cullDate = cursor3.getString(0);
            }
        }

        // An empty table leaves cullDate as "", and a stored text null in any letter case also
        // counts as no date; both are sent as "0". Example: if the newest row's date column holds
        // the text "NULL", lastUpdatedTime becomes "0".
        if (cullDate.isEmpty() || cullDate.equalsIgnoreCase("null") || cullDate.equalsIgnoreCase("")) {
            cullDate = "0";
        }

        cursor.close();
        cursor2.close();
        cursor3.close();

        // Example: stored Ids 1 to 600 with newest date D give firstIdBlock "1", lastIdBlock "600"
        // and lastUpdatedTime D.
        HashMap<String, String> map = new HashMap<>();
        map.put(AppConstants.firstIdBlock, "" + firstId);
        map.put(AppConstants.lastIdBlock, "" + lastId);
        map.put(AppConstants.lastUpdatedTime, cullDate);
        Log.e("Last_updated_time--", firstId + "--" + lastId + "--" + cullDate + "---" + ApiConfig.baseUrl + "getQuestionAll");
        // The reply returns to deliverResult as code 3.
        ApiClient.sendRequest(ApiConfig.baseUrl + "getQuestionAll", "POST", map, 3, context, this);
    }


    /**
     * Sends an empty GET for the renewal details with code 96 through sendRequestWithoutCallback,
     * which is not handed this activity. The code 96 branch of deliverResult reads such a reply if
     * one is delivered here.
     */
    private void requestRenewalDetail() {
        HashMap<String, String> map = new HashMap<>();
        ApiClient.sendRequestWithoutCallback(ApiConfig.baseUrl + "get_renewal_detail", "GET", map, 96, context);
    }

    /**
     * Leaves the sync screen for MainActivity. It is reached from onCreate when offline and from
     * the code 22 branch, including that branch's worker thread.
     */
    private void openMainActivity() {
        // Stops what DataSyncHelper.start began in onCreate; on the offline path start was never
        // called, so this stop has no matching start.
        DataSyncHelper.stop();
        Intent intent = new Intent(context, MainActivity.class);
        // NEW_TASK together with CLEAR_TASK starts MainActivity in a fresh task and removes this
        // screen from the back stack, so Back cannot return to the sync screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_insert);

        // The writable database must be open before any sync method runs, because each one queries
        // or writes through the database field.
        dbHelper = AngelDatabaseHelper.getInstance(getApplicationContext());
        database = dbHelper.getWritableDatabase();

        // With no connection nothing is sent, and the screen goes straight on to MainActivity.
        if (CommonUtils.isNetworkConnected(context)) {

            // Started only when online; openMainActivity stops it on every path that leaves
            // through it.
            DataSyncHelper.start(context);

            // Requests are sent in this order: renewal, questions, messages, PDFs, then levels. The
            // level requests go last, and their code 22 reply is the one that leaves the screen.
            requestRenewalDetail();
            syncQuestions();
            syncMessages();
            // syncPdfs is handed the same database, this activity as response handler, and
            // questionLimit.
            MyUpdateReceiver.syncPdfs(database, context, this, questionLimit);
            requestQuestionLevels();
        } else {
            // Offline, no request is sent and every local table stays as it is.
            openMainActivity();
        }
    }


    /**
     * Dispatches each reply by its integer code through a chain of separate if statements; the
     * codes are distinct, so at most one branch runs for a reply. Of the codes handled here, only
     * 3, 4, 5, 18 and 22 come from requests built in this class with this activity as handler.
     * Nearly every branch follows one shape: parse the body, write each results entry to one table
     * on status 1, redirect to login on status 2, and log parse errors and failed requests when
     * AppConstants.defaultFlag is set.
     */
    @Override
    public void deliverResult(int i, boolean success, String s) {
        // Handles the code 3 reply from syncQuestions. Each results entry rewrites the
        // AllQuestionData row with the same Id. Ids not stored yet change nothing, because update
        // never inserts.
        if (i == 3) {//question update
            if (success) {
                if (AppConstants.defaultFlag)
                    Log.e("QuesResponce", s.toString());
                Log.e("QuesResponce----my", s.toString());
                try {
                    // A body that is not a JSON object throws here and lands in the catch below,
                    // so nothing is written.
                    JSONObject jsonObject = new JSONObject(s);
                    // Status 1 writes the results, status 2 redirects to login, and any other
                    // status is dropped without a write or a log.
                    if (jsonObject.getInt(AppConstants.status) == 1) {
                        questionValues = new ContentValues();
                        JSONArray jsonArray = jsonObject.getJSONArray(JsonKeys.results);
                        for (int i1 = 0; i1 < jsonArray.length(); i1++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i1);
                            // The same ContentValues is reused for every entry, and every column
                            // is put again each time, so no value from the previous question
                            // carries into the next update. Any new column added here must be put
                            // on every iteration.
                            questionValues.put("Id", jsonObject1.getInt(JsonKeys.idKey));
                            questionValues.put("MainCategory", jsonObject1.getString(JsonKeys.categoryId));
                            questionValues.put("SubCategory", jsonObject1.getString(JsonKeys.subcategoryIdKey));
                            questionValues.put("Title", jsonObject1.getString(JsonKeys.title));
                            questionValues.put("Title_guj", jsonObject1.getString(JsonKeys.gujTitle));
                            questionValues.put("Title_hindi", jsonObject1.getString(JsonKeys.hindiTitle));
                            questionValues.put("opt_A", jsonObject1.getString(JsonKeys.optionA));
                            questionValues.put("opt_A_guj", jsonObject1.getString(JsonKeys.gujOptionA));
                            questionValues.put("opt_A_hindi", jsonObject1.getString(JsonKeys.hindiOptionA));
                            questionValues.put("opt_B", jsonObject1.getString(JsonKeys.optionB));
                            questionValues.put("opt_B_guj", jsonObject1.getString(JsonKeys.gujOptionB));
                            questionValues.put("opt_B_hindi", jsonObject1.getString(JsonKeys.hindiOptionB));
                            questionValues.put("opt_C", jsonObject1.getString(JsonKeys.optionC));
                            questionValues.put("opt_C_guj", jsonObject1.getString(JsonKeys.gujOptionC));
                            questionValues.put("opt_C_hindi", jsonObject1.getString(JsonKeys.hindiOptionC));
                            questionValues.put("opt_D", jsonObject1.getString(JsonKeys.optionD));
                            questionValues.put("opt_D_guj", jsonObject1.getString(JsonKeys.gujOptionD));
                            questionValues.put("opt_D_hindi", jsonObject1.getString(JsonKeys.hindiOptionD));
                            questionValues.put("description", jsonObject1.getString(JsonKeys.description));
                            questionValues.put("description_guj", jsonObject1.getString(JsonKeys.gujDescriptionLabelKey));
                            questionValues.put("description_hindi", jsonObject1.getString(JsonKeys.hindiDescription));
                            questionValues.put("year", jsonObject1.getString(JsonKeys.year));
                            questionValues.put("levelNum", jsonObject1.getInt(JsonKeys.level));
                            questionValues.put("date", jsonObject1.getString(JsonKeys.lastUpdatedDate));
                            questionValues.put("status", jsonObject1.getString(JsonKeys.status));
                            questionValues.put("IsPremium", jsonObject1.getInt(JsonKeys.isPremium));
                            questionValues.put("standard", jsonObject1.getString(JsonKeys.standard));
                            // A question counts as answered only when attendedQuestion is present,
                            // not JSON null and not empty. Its text then goes to userAnsGiven with
                            // update_status "1"; otherwise the two are reset to "" and "0".
                            // Example: attendedQuestion "B" stores "B" and "1".
                            if (!jsonObject1.isNull(JsonKeys.attendedQuestion) && !jsonObject1.getString(JsonKeys.attendedQuestion).isEmpty()) {
                                questionValues.put("userAnsGiven", jsonObject1.getString(JsonKeys.attendedQuestion));
                                questionValues.put("update_status", "1");
                            } else {
                                questionValues.put("userAnsGiven", "");
                                questionValues.put("update_status", "0");
                            }
                            // The where clause is built from the integer Id, so at most the row
                            // with that Id is rewritten.
                            database.update("AllQuestionData", questionValues, "Id=" + jsonObject1.getInt(JsonKeys.idKey), null);
                        }
                        questionValues.clear();
                    } else if (jsonObject.getInt(AppConstants.status) == 2) {
                        CommonUtils.redirectToLogin(context);
                    }
                } catch (Exception e) {
                    // Any exception, including a missing key in one entry, ends the loop at that
                    // entry. Entries before it stay written and later ones are skipped, since the
                    // writes are not wrapped in a transaction.
                    if (AppConstants.defaultFlag)
                        Log.e("JsonException", e.toString());
                }
            } else {
                // A failed request only logs, and only when defaultFlag is set; the table keeps
                // its old rows.
                if (AppConstants.defaultFlag)
                    Log.e("QuesError", s);
            }
        }

        // Handles the code 4 reply from syncMessages. Each entry rewrites the AllMsg row with the
        // same MsgId. MsgFavourite and MsgRead are not among these values, so a user's favourite
        // and read marks survive the refresh.
        if (i ==
                4) {//message update
            if (success) {
                if (AppConstants.defaultFlag)
                    Log.e("GetMsgAllResponce", s.toString());
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getInt(AppConstants.status) == 1) {
                        ContentValues values = new ContentValues();
                        JSONArray jsonArray = jsonObject.getJSONArray(JsonKeys.results);
                        for (int i1 = 0; i1 < jsonArray.length(); i1++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i1);
                            values.put("MsgId", jsonObject1.getInt(JsonKeys.idKey));
                            values.put("MsgTitle", jsonObject1.getString(JsonKeys.title));
                            values.put("MsgDetail", jsonObject1.getString(JsonKeys.description));
                            values.put("MsgContentImg", jsonObject1.getString(JsonKeys.image));
                            values.put("MsgCreateDate", jsonObject1.getString(JsonKeys.createdDate));
                            values.put("MsgUpdateDate", jsonObject1.getString(JsonKeys.lastUpdatedDate));
                            values.put("MsgStatus", jsonObject1.getInt(JsonKeys.status));
                            // This is an update only; a message not yet stored is left for the
                            // code 5 reply to insert.
                            database.update("AllMsg", values, "MsgId=" + jsonObject1.getInt(JsonKeys.idKey), null);
                        }
                        values.clear();
                    } else if (jsonObject.getInt(AppConstants.status) == 2) {
                        CommonUtils.redirectToLogin(context);
                    }
                } catch (Exception e) {
                    if (AppConstants.defaultFlag)
                        Log.e("JsonException", e.toString());
                }
            } else {
                if (AppConstants.defaultFlag)
                    Log.e("GetMsgAllError", s);
            }
        }

        // Handles the code 5 reply from syncMessages by inserting messages; each new row starts as
        // not favourite and unread.
        if (i == 5) {//message receive
            if (success) {
                if (AppConstants.defaultFlag)
                    Log.e("MsgDataReceiverResponce", s.toString());
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getInt(AppConstants.status) == 1) {
                        ContentValues values = new ContentValues();
                        JSONArray jsonArray = jsonObject.getJSONArray(JsonKeys.results);
                        for (int i1 = 0; i1 < jsonArray.length(); i1++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i1);
                            values.put("MsgId", jsonObject1.getInt(JsonKeys.idKey));
                            values.put("MsgTitle", jsonObject1.getString(JsonKeys.title));
                            values.put("MsgDetail", jsonObject1.getString(JsonKeys.description));
                            values.put("MsgContentImg", jsonObject1.getString(JsonKeys.image));
                            values.put("MsgCreateDate", jsonObject1.getString(JsonKeys.createdDate));
                            values.put("MsgUpdateDate", jsonObject1.getString(JsonKeys.lastUpdatedDate));
                            values.put("MsgStatus", jsonObject1.getInt(JsonKeys.status));
                            values.put("MsgFavourite", 0);
                            values.put("MsgRead", 0);
                            // If the insert would break a table constraint, such as a duplicate
                            // key on MsgId, IGNORE skips it and keeps the stored row with its
                            // favourite and read flags. So the zeros above only reach new rows.
                            database.insertWithOnConflict("AllMsg", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                        }
                        values.clear();
                    } else if (jsonObject.getInt(AppConstants.status) == 2) {
                        CommonUtils.redirectToLogin(context);
                    }
                } catch (Exception e) {
                    if (AppConstants.defaultFlag)
                        Log.e("JsonException", e.toString());
                }
            } else {
                if (AppConstants.defaultFlag)
                    Log.e("MsgDataReceiverError", s);
            }
        }
        // Code 8 follows the same update-only pattern for McqSubCat, matched on Id; rows not
        // stored yet are not created here.
        if (i == 8) {//MCQ sub-category update
            if (success) {
                if (AppConstants.defaultFlag)
                    Log.e("GetQuizSubCatResponce", s.toString());
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getInt(AppConstants.status) == 1) {
                        ContentValues values = new ContentValues();
                        JSONArray jsonArray = jsonObject.getJSONArray(JsonKeys.results);
                        for (int i1 = 0; i1 < jsonArray.length(); i1++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i1);
                            values.put("Id", jsonObject1.getInt(JsonKeys.idKey));
                            values.put("Position", jsonObject1.getInt(JsonKeys.position));
                            values.put("Name", jsonObject1.getString(JsonKeys.subcategoryName));
                            values.put("Image", jsonObject1.getString(JsonKeys.subcategoryImage));
                            values.put("ColorCode", jsonObject1.getString(JsonKeys.colorCode));
                            values.put("Date", jsonObject1.getString(JsonKeys.lastUpdatedDate));
                            values.put("status", jsonObject1.getInt(JsonKeys.status));
                            values.put("MainCatId", jsonObject1.getString(JsonKeys.categoryId));
                            database.update("McqSubCat", values, "Id=" + jsonObject1.getInt(JsonKeys.idKey), null);
                        }
                        values.clear();
                    } else if (jsonObject.getInt(AppConstants.status) == 2) {
                        CommonUtils.redirectToLogin(context);
                    }
                } catch (Exception e) {
                    if (AppConstants.defaultFlag)
                        Log.e("JsonException", e.toString());
                }
            } else {
                if (AppConstants.defaultFlag)
                    Log.e("GetQuizSubCatError", s);
            }
        }

        // Code 9 inserts McqSubCat rows with IGNORE, so an entry whose insert conflicts leaves the
        // stored row unchanged; stored rows change only through code 8.
        if (i ==
                9) {//MCQ sub-category receive
            if (success) {
                if (AppConstants.defaultFlag)
                    Log.e("GetSubCatReceResponce", s.toString());
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getInt(AppConstants.status) == 1) {
                        ContentValues values = new ContentValues();
                        JSONArray jsonArray = jsonObject.getJSONArray(JsonKeys.results);
                        for (int i1 = 0; i1 < jsonArray.length(); i1++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i1);
                            values.put("Id", jsonObject1.getInt(JsonKeys.idKey));
                            values.put("Position", jsonObject1.getInt(JsonKeys.position));
                            values.put("Name", jsonObject1.getString(JsonKeys.subcategoryName));
                            values.put("Image", jsonObject1.getString(JsonKeys.subcategoryImage));
                            values.put("ColorCode", jsonObject1.getString(JsonKeys.colorCode));
                            values.put("Date", jsonObject1.getString(JsonKeys.lastUpdatedDate));
                            values.put("status", jsonObject1.getInt(JsonKeys.status));
                            values.put("MainCatId", jsonObject1.getInt(JsonKeys.categoryId));
                            database.insertWithOnConflict("McqSubCat", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                        }
                        values.clear();
                    } else if (jsonObject.getInt(AppConstants.status) == 2) {
                        CommonUtils.redirectToLogin(context);
                    }
                } catch (Exception e) {
                    if (AppConstants.defaultFlag)
                        Log.e("JsonException", e.toString());
                }
            } else {
                if (AppConstants.defaultFlag)
                    Log.e("GetSubCatReceError", s);
            }
        }

        // Code 10 rewrites VideoPlayList rows by Id; PlayIds stores the reply's videoIds value as
        // a single string.
        if (i ==
                10) {//video playlist update
            if (success) {
                if (AppConstants.defaultFlag)
                    Log.e("GetVideoUpdateResponce", s.toString());
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getInt(AppConstants.status) == 1) {
                        ContentValues values = new ContentValues();
                        JSONArray jsonArray = jsonObject.getJSONArray(JsonKeys.results);
                        for (int i1 = 0; i1 < jsonArray.length(); i1++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i1);
                            values.put("Id", jsonObject1.getInt(JsonKeys.idKey));
                            values.put("Title", jsonObject1.getString(JsonKeys.playlistName));
                            values.put("PlayIds", jsonObject1.getString(JsonKeys.videoIds));
                            values.put("is_premium", jsonObject1.getInt(JsonKeys.isPremium));
                            values.put("status", jsonObject1.getString(JsonKeys.status));
                            values.put("Position", jsonObject1.getInt(JsonKeys.position));
                            values.put("Date", jsonObject1.getString(JsonKeys.lastUpdatedDate));
                            values.put("year", jsonObject1.getString(JsonKeys.year));
                            // Here the Id is passed as a bound argument taken with getString
                            // instead of being concatenated; both forms match the single row with
                            // that Id.
                            database.update("VideoPlayList", values, "Id=?", new String[]{jsonObject1.getString(JsonKeys.idKey)});
                        }
                        values.clear();
                    } else if (jsonObject.getInt(AppConstants.status) == 2) {
                        CommonUtils.redirectToLogin(context);
                    }
                } catch (Exception e) {
                    if (AppConstants.defaultFlag)
                        Log.e("JsonException", e.toString());
                }
            } else {
                if (AppConstants.defaultFlag)
                    Log.e("GetVideoUpdateError", s);
            }
        }
        // Code 60 rewrites AllPdf rows by id. exam_id, file, created_date and last_updated_date
        // are read with literal key names; the other columns go through JsonKeys.
        if (i == 60) {//PDF update
            if (success) {
                if (AppConstants.defaultFlag)
                    Log.e("PDFUpdateResponce", s.toString());
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getInt(AppConstants.status) == 1) {
                        ContentValues values = new ContentValues();
                        JSONArray jsonArray = jsonObject.getJSONArray(JsonKeys.results);
                        for (int i1 = 0; i1 < jsonArray.length(); i1++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i1);
                            values.put("id", jsonObject1.getInt(JsonKeys.idKey));
                            values.put("exam_id", jsonObject1.getInt("exam_id"));
                            values.put("file", jsonObject1.getString("file"));
                            values.put("created_date", jsonObject1.getString("created_date"));
                            values.put("last_updated_date", jsonObject1.getString("last_updated_date"));
                            values.put("status", jsonObject1.getInt(JsonKeys.status));
                            values.put("title", jsonObject1.getString(JsonKeys.title));
                            values.put("year", jsonObject1.getString(JsonKeys.year));
                            database.update("AllPdf", values, "id=?", new String[]{jsonObject1.getString(JsonKeys.idKey)});
                        }
                        values.clear();
                    } else if (jsonObject.getInt(AppConstants.status) == 2) {
                        CommonUtils.redirectToLogin(context);
                    }
                } catch (Exception e) {
                    if (AppConstants.defaultFlag)
                        Log.e("JsonException", e.toString());
                }
            } else {
                if (AppConstants.defaultFlag)
                    Log.e("PDFUpdateError", s);
            }
        }
        // Code 63 rewrites Download rows using literal key names for every value, while the where
        // argument reads JsonKeys.idKey.
        if (i == 63) {//download update
            if (success) {
                if (AppConstants.defaultFlag)
                    Log.e("DownUpdateResponce", s.toString());
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getInt(AppConstants.status) == 1) {
                        ContentValues values = new ContentValues();
                        JSONArray jsonArray = jsonObject.getJSONArray(JsonKeys.results);
                        for (int i1 = 0; i1 < jsonArray.length(); i1++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i1);
                            values.put("id", jsonObject1.getInt("id"));
                            values.put("title", jsonObject1.getString("title"));
                            values.put("link", jsonObject1.getString("link"));
                            values.put("file", jsonObject1.getString("file"));
                            values.put("is_premium", jsonObject1.getInt("is_premium"));
                            values.put("created_date", jsonObject1.getString("created_date"));
                            values.put("last_updated_date", jsonObject1.getString("last_updated_date"));
                            values.put("status", jsonObject1.getInt("status"));
                            values.put("category_id", jsonObject1.getInt("category_id"));
                            database.update("Download", values, "id=?", new String[]{jsonObject1.getString(JsonKeys.idKey)});
                        }
                        values.clear();
                    } else if (jsonObject.getInt(AppConstants.status) == 2) {
                        CommonUtils.redirectToLogin(context);
                    }
                } catch (Exception e) {
                    if (AppConstants.defaultFlag)
                        Log.e("JsonException", e.toString());
                }
            } else {
                if (AppConstants.defaultFlag)
                    Log.e("DownUpdateError", s);
            }
        }
        // Code 77 rewrites DownloadCategory rows by id and inserts nothing for unknown ids.
        if (i == 77) {//download category update
            if (success) {
                if (AppConstants.defaultFlag)
                    Log.e("DownCategoryAllUpdate", s.toString());
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getInt(AppConstants.status) == 1) {
                        ContentValues values = new ContentValues();
                        JSONArray jsonArray = jsonObject.getJSONArray(JsonKeys.results);
                        for (int i1 = 0; i1 < jsonArray.length(); i1++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i1);
                            values.put("id", jsonObject1.getInt("id"));
                            values.put("category_name", jsonObject1.getString("category_name"));
                            values.put("status", jsonObject1.getInt("status"));
                            values.put("date_time", jsonObject1.getString("date_time"));
                            values.put("last_updated_date", jsonObject1.getString("last_updated_date"));
                            database.update("DownloadCategory", values, "id=?", new String[]{jsonObject1.getString(JsonKeys.idKey)});
                        }
                        values.clear();
                    } else if (jsonObject.getInt(AppConstants.status) == 2) {
                        CommonUtils.redirectToLogin(context);
                    }
                } catch (Exception e) {
                    if (AppConstants.defaultFlag)
                        Log.e("JsonException", e.toString());
                }
            } else {
                if (AppConstants.defaultFlag)
                    Log.e("DownCategoryAllUpdate", s);
            }
        }


        // Code 11 is an upsert: it tries an update first and inserts only when no VideoPlayList
        // row had that Id.
        if (i == 11) {//video playlist receive
            if (success) {
                if (AppConstants.defaultFlag)
                    Log.e("GetVideoReceverResponce", s.toString());
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getInt(AppConstants.status) == 1) {
                        ContentValues values = new ContentValues();
                        JSONArray jsonArray = jsonObject.getJSONArray(JsonKeys.results);
                        for (int i1 = 0; i1 < jsonArray.length(); i1++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i1);
                            values.put("Id", jsonObject1.getInt(JsonKeys.idKey));
                            values.put("Title", jsonObject1.getString(JsonKeys.playlistName));
                            values.put("PlayIds", jsonObject1.getString(JsonKeys.videoIds));
                            values.put("is_premium", jsonObject1.getInt(JsonKeys.isPremium));
                            values.put("Date", jsonObject1.getString(JsonKeys.lastUpdatedDate));
                            values.put("status", jsonObject1.getString(JsonKeys.status));
                            values.put("Position", jsonObject1.getInt(JsonKeys.position));
                            values.put("year", jsonObject1.getString(JsonKeys.year));
                            int updt = database.update("VideoPlayList", values, "Id=?", new String[]{jsonObject1.getString(JsonKeys.idKey)});
                            // update returns the number of rows it changed. Example: an entry
                            // whose Id 42 is stored gives 1 and no insert; if 42 is not stored it
                            // gives 0, and the same values are inserted. IGNORE then matters only
                            // if some other constraint rejects the row.
                            if (updt == 0) {
                                database.insertWithOnConflict("VideoPlayList", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                            }
                        }
                        values.clear();
                    } else if (jsonObject.getInt(AppConstants.status) == 2) {
                        CommonUtils.redirectToLogin(context);
                    }
                } catch (Exception e) {
                    if (AppConstants.defaultFlag)
                        Log.e("JsonException", e.toString());
                }
            } else {
                if (AppConstants.defaultFlag)
                    Log.e("GetVideoReceverError", s);
            }
        }


        // Code 61 applies the same update-then-insert step to AllPdf, with the same columns as
        // code 60.
        if (i == 61) {//PDF receive
            if (success) {
                if (AppConstants.defaultFlag)
                    Log.e("PDFReceverResponce", s.toString());
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getInt(AppConstants.status) == 1) {
                        ContentValues values = new ContentValues();
                        JSONArray jsonArray = jsonObject.getJSONArray(JsonKeys.results);
                        for (int i1 = 0; i1 < jsonArray.length(); i1++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i1);
                            values.put("id", jsonObject1.getInt(JsonKeys.idKey));
                            values.put("exam_id", jsonObject1.getInt("exam_id"));
                            values.put("file", jsonObject1.getString("file"));
                            values.put("created_date", jsonObject1.getString("created_date"));
                            values.put("last_updated_date", jsonObject1.getString("last_updated_date"));
                            values.put("status", jsonObject1.getInt(JsonKeys.status));
                            values.put("title", jsonObject1.getString(JsonKeys.title));
                            values.put("year", jsonObject1.getString(JsonKeys.year));
                            int updt = database.update("AllPdf", values, "id=?", new String[]{jsonObject1.getString(JsonKeys.idKey)});
                            if (updt == 0) {
                                database.insertWithOnConflict("AllPdf", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                            }
                        }
                        values.clear();
                    } else if (jsonObject.getInt(AppConstants.status) == 2) {
                        CommonUtils.redirectToLogin(context);
                    }
                } catch (Exception e) {
                    if (AppConstants.defaultFlag)
                        Log.e("JsonException", e.toString());
                }
            } else {
                if (AppConstants.defaultFlag)
                    Log.e("PDFReceverError", s);
            }
        }


        // Code 64 upserts into Download with the same nine columns as code 63.
        if (i == 64) {//download receive
            if (success) {
                if (AppConstants.defaultFlag)
                    Log.e("DOwnResponce", s.toString());
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getInt(AppConstants.status) == 1) {
                        ContentValues values = new ContentValues();
                        JSONArray jsonArray = jsonObject.getJSONArray(JsonKeys.results);
                        for (int i1 = 0; i1 < jsonArray.length(); i1++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i1);
                            values.put("id", jsonObject1.getInt("id"));
                            values.put("title", jsonObject1.getString("title"));
                            values.put("link", jsonObject1.getString("link"));
                            values.put("file", jsonObject1.getString("file"));
                            values.put("is_premium", jsonObject1.getInt("is_premium"));
                            values.put("created_date", jsonObject1.getString("created_date"));
                            values.put("last_updated_date", jsonObject1.getString("last_updated_date"));
                            values.put("status", jsonObject1.getInt("status"));
                            values.put("category_id", jsonObject1.getInt("category_id"));
                            int updt = database.update("Download", values, "id=?", new String[]{jsonObject1.getString(JsonKeys.idKey)});
                            if (updt == 0) {
                                database.insertWithOnConflict("Download", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                            }
                        }
                        values.clear();
                    } else if (jsonObject.getInt(AppConstants.status) == 2) {
                        CommonUtils.redirectToLogin(context);
                    }
                } catch (Exception e) {
                    if (AppConstants.defaultFlag)
                        Log.e("JsonException", e.toString());
                }
            } else {
                if (AppConstants.defaultFlag)
                    Log.e("DownError", s);
            }
        }
        // Code 78 upserts DownloadCategory rows with the same five columns as code 77.
        if (i == 78) {//download category receive
            if (success) {
                if (AppConstants.defaultFlag)
                    Log.e("DownCategoryAllRece", s.toString());
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getInt(AppConstants.status) == 1) {
                        ContentValues values = new ContentValues();
                        JSONArray jsonArray = jsonObject.getJSONArray(JsonKeys.results);
                        for (int i1 = 0; i1 < jsonArray.length(); i1++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i1);
                            values.put("id", jsonObject1.getInt("id"));
                            values.put("category_name", jsonObject1.getString("category_name"));
                            values.put("status", jsonObject1.getInt("status"));
                            values.put("date_time", jsonObject1.getString("date_time"));
                            values.put("last_updated_date", jsonObject1.getString("last_updated_date"));
                            int updt = database.update("DownloadCategory", values, "id=?", new String[]{jsonObject1.getString(JsonKeys.idKey)});
                            if (updt == 0) {
                                database.insertWithOnConflict("DownloadCategory", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                            }
                        }
                        values.clear();
                    } else if (jsonObject.getInt(AppConstants.status) == 2) {
                        CommonUtils.redirectToLogin(context);
                    }
                } catch (Exception e) {
                    if (AppConstants.defaultFlag)
                        Log.e("JsonException", e.toString());
                }
            } else {
                if (AppConstants.defaultFlag)
                    Log.e("DownCategoryAllRece", s);
            }
        }


        // Code 44 rewrites only id, test_name and last_updated_date of UserTest rows; any other
        // column of those rows keeps its stored value.
        if (i == 44) {//user test update
            if (success) {
                if (AppConstants.defaultFlag)
                    Log.e("usertestUpdateResponce", s.toString());
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getInt(AppConstants.status) == 1) {
                        ContentValues values = new ContentValues();
                        JSONArray jsonArray = jsonObject.getJSONArray(JsonKeys.results);
                        for (int i1 = 0; i1 < jsonArray.length(); i1++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i1);
                            values.put("id", jsonObject1.getInt(JsonKeys.idKey));
                            values.put("test_name", jsonObject1.getString(JsonKeys.testName));
                            values.put("last_updated_date", jsonObject1.getString(JsonKeys.lastUpdatedDate));
                            database.update("UserTest", values, "id=?", new String[]{jsonObject1.getString(JsonKeys.idKey)});
                        }
                        values.clear();
                    } else if (jsonObject.getInt(AppConstants.status) == 2) {
                        CommonUtils.redirectToLogin(context);
                    }
                } catch (Exception e) {
                    if (AppConstants.defaultFlag)
                        Log.e("JsonException", e.toString());
                }
            } else {
                if (AppConstants.defaultFlag)
                    Log.e("usertestUpdateError", s);
            }
        }

        // Code 45 upserts UserTest rows with the same three columns; a newly inserted row gets the
        // table's defaults for any other column.
        if (i == 45) {//user test receive
            if (success) {
                if (AppConstants.defaultFlag)
                    Log.e("usertRecieverREsponce", s.toString());
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getInt(AppConstants.status) == 1) {
                        ContentValues values = new ContentValues();
                        JSONArray jsonArray = jsonObject.getJSONArray(JsonKeys.results);
                        for (int i1 = 0; i1 < jsonArray.length(); i1++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i1);
                            values.put("id", jsonObject1.getInt(JsonKeys.idKey));
                            values.put("test_name", jsonObject1.getString(JsonKeys.testName));
                            values.put("last_updated_date", jsonObject1.getString(JsonKeys.lastUpdatedDate));
                            int updt = database.update("UserTest", values, "id=?", new String[]{jsonObject1.getString(JsonKeys.idKey)});
                            if (updt == 0) {
                                database.insertWithOnConflict("UserTest", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                            }
                        }
                        values.clear();
                    } else if (jsonObject.getInt(AppConstants.status) == 2) {
                        CommonUtils.redirectToLogin(context);
                    }
                } catch (Exception e) {
                    if (AppConstants.defaultFlag)
                        Log.e("JsonException", e.toString());
                }
            } else {
                if (AppConstants.defaultFlag)
                    Log.e("usertReceverError", s);
            }
        }

        // Code 43 rewrites AdminTest rows. Unlike UserTest, it reads the name through testNameKey
        // and stores status, isPremium and duration as strings in test_status, is_premium and
        // test_time.
        if (i == 43) {//admin test update
            if (success) {
                if (AppConstants.defaultFlag)
                    Log.e("admintestUpdateResponce", s.toString());
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getInt(AppConstants.status) == 1) {
                        ContentValues values = new ContentValues();
                        JSONArray jsonArray = jsonObject.getJSONArray(JsonKeys.results);
                        for (int i1 = 0; i1 < jsonArray.length(); i1++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i1);
                            values.put("id", jsonObject1.getInt(JsonKeys.idKey));
                            values.put("test_name", jsonObject1.getString(JsonKeys.testNameKey));
                            values.put("last_updated_date", jsonObject1.getString(JsonKeys.lastUpdatedDate));
                            values.put("test_start_time", jsonObject1.getString(JsonKeys.testStartTime));
                            values.put("test_end_time", jsonObject1.getString(JsonKeys.testEndTime));
                            values.put("test_status", jsonObject1.getString(JsonKeys.status));
                            values.put("is_premium", jsonObject1.getString(JsonKeys.isPremium));
                            values.put("test_time", jsonObject1.getString(JsonKeys.duration));
                            database.update("AdminTest", values, "id=?", new String[]{jsonObject1.getString(JsonKeys.idKey)});
                        }
                        values.clear();
                    } else if (jsonObject.getInt(AppConstants.status) == 2) {
                        CommonUtils.redirectToLogin(context);
                    }
                } catch (Exception e) {
                    if (AppConstants.defaultFlag)
                        Log.e("JsonException", e.toString());
                }
            } else {
                if (AppConstants.defaultFlag)
                    Log.e("admintestUpdateError", s);
            }
        }

        // Code 46 upserts AdminTest rows with the same eight columns as code 43.
        if (i == 46) {//admin test receive
            if (success) {
                if (AppConstants.defaultFlag)
                    Log.e("admintRecieverREsponce", s.toString());
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getInt(AppConstants.status) == 1) {
                        ContentValues values = new ContentValues();
                        JSONArray jsonArray = jsonObject.getJSONArray(JsonKeys.results);
                        for (int i1 = 0; i1 < jsonArray.length(); i1++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i1);
                            values.put("id", jsonObject1.getInt(JsonKeys.idKey));
                            values.put("test_name", jsonObject1.getString(JsonKeys.testNameKey));
                            values.put("last_updated_date", jsonObject1.getString(JsonKeys.lastUpdatedDate));
                            values.put("test_start_time", jsonObject1.getString(JsonKeys.testStartTime));
                            values.put("test_end_time", jsonObject1.getString(JsonKeys.testEndTime));
                            values.put("test_status", jsonObject1.getString(JsonKeys.status));
                            values.put("is_premium", jsonObject1.getString(JsonKeys.isPremium));
                            values.put("test_time", jsonObject1.getString(JsonKeys.duration));
                            int updt = database.update("AdminTest", values, "id=?", new String[]{jsonObject1.getString(JsonKeys.idKey)});
                            if (updt == 0) {
                                database.insertWithOnConflict("AdminTest", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                            }
                        }
                        values.clear();
                    } else if (jsonObject.getInt(AppConstants.status) == 2) {
                        CommonUtils.redirectToLogin(context);
                    }
                } catch (Exception e) {
                    if (AppConstants.defaultFlag)
                        Log.e("JsonException", e.toString());
                }
            } else {
                if (AppConstants.defaultFlag)
                    Log.e("admintReceverError", s);
            }
        }

        // Code 14 rewrites GrammarSubCat rows by Id. The values object is local to this branch and
        // is dropped with it, without a clear call.
        if (i ==
                14) {//grammar sub-category update
            if (success) {
                if (AppConstants.defaultFlag)
                    Log.e("GraSubCatResponce", s.toString());
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getInt(AppConstants.status) == 1) {
                        ContentValues values = new ContentValues();
                        JSONArray jsonArray = jsonObject.getJSONArray(JsonKeys.results);
                        for (int i1 = 0; i1 < jsonArray.length(); i1++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i1);
                            values.put("Id", jsonObject1.getInt(JsonKeys.idKey));
                            values.put("Position", jsonObject1.getInt(JsonKeys.position));
                            values.put("Name", jsonObject1.getString(JsonKeys.subcategoryName));
                            values.put("Image", jsonObject1.getString(JsonKeys.subcategoryImage));
                            values.put("ColorCode", jsonObject1.getString(JsonKeys.colorCode));
                            values.put("Date", jsonObject1.getString(JsonKeys.lastUpdatedDate));
                            values.put("status", jsonObject1.getInt(JsonKeys.status));
                            values.put("MainCatId", jsonObject1.getInt(JsonKeys.categoryId));
                            database.update("GrammarSubCat", values, "Id=?", new String[]{jsonObject1.getString(JsonKeys.idKey)});
                        }
                    } else if (jsonObject.getInt(AppConstants.status) == 2) {
                        CommonUtils.redirectToLogin(context);
                    }
                } catch (Exception e) {
                    if (AppConstants.defaultFlag)
                        Log.e("JsonException", e.toString());
                }
            } else {
                if (AppConstants.defaultFlag)
                    Log.e("GraSubCatError", s);
            }
        }
        // Code 15 upserts GrammarSubCat rows; it is the receive counterpart of code 14.
        if (i == 15) {//grammar sub-category receive
            if (success) {
                if (AppConstants.defaultFlag)
                    Log.e("GraSubCatReResponce", s.toString());
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getInt(AppConstants.status) == 1) {
                        ContentValues values = new ContentValues();
                        JSONArray jsonArray = jsonObject.getJSONArray(JsonKeys.results);
                        for (int i1 = 0; i1 < jsonArray.length(); i1++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i1);
                            values.put("Id", jsonObject1.getInt(JsonKeys.idKey));
                            values.put("Position", jsonObject1.getInt(JsonKeys.position));
                            values.put("Name", jsonObject1.getString(JsonKeys.subcategoryName));
                            values.put("Image", jsonObject1.getString(JsonKeys.subcategoryImage));
                            values.put("ColorCode", jsonObject1.getString(JsonKeys.colorCode));
                            values.put("Date", jsonObject1.getString(JsonKeys.lastUpdatedDate));
                            values.put("status", jsonObject1.getInt(JsonKeys.status));
                            values.put("MainCatId", jsonObject1.getInt(JsonKeys.categoryId));
                            int updt = database.update("GrammarSubCat", values, "Id=?", new String[]{jsonObject1.getString(JsonKeys.idKey)});
                            if (updt == 0) {
                                database.insertWithOnConflict("GrammarSubCat", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                            }
                        }
                    } else if (jsonObject.getInt(AppConstants.status) == 2) {
                        CommonUtils.redirectToLogin(context);
                    }
                } catch (Exception e) {
                    if (AppConstants.defaultFlag)
                        Log.e("JsonException", e.toString());
                }
            } else {
                if (AppConstants.defaultFlag)
                    Log.e("GraSubCatResError", s);
            }
        }

        // Code 16 rewrites GrammarDetail rows. readStatus is not among these values, so a stored
        // row keeps its read mark.
        if (i ==
                16) {//grammar detail update
            if (success) {
                if (AppConstants.defaultFlag)
                    Log.e("GrammarDataResponce", s.toString());
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getInt(AppConstants.status) == 1) {
                        ContentValues values = new ContentValues();
                        JSONArray jsonArray = jsonObject.getJSONArray(JsonKeys.results);
                        for (int i1 = 0; i1 < jsonArray.length(); i1++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i1);
                            values.put("Id", jsonObject1.getInt(JsonKeys.idKey));
                            values.put("Title", jsonObject1.getString(JsonKeys.title));
                            values.put("Detail", jsonObject1.getString(JsonKeys.description));
                            values.put("Image", jsonObject1.getString(JsonKeys.image));
                            values.put("CreateDate", jsonObject1.getString(JsonKeys.createdDate));
                            values.put("UpdateDate", jsonObject1.getString(JsonKeys.lastUpdatedDate));
                            values.put("status", jsonObject1.getInt(JsonKeys.status));
                            values.put("MainCatId", jsonObject1.getString(JsonKeys.categoryId));
                            values.put("SubCatId", jsonObject1.getString(JsonKeys.subCategoryIdKey));
                            values.put("year", jsonObject1.getString(JsonKeys.year));
                            values.put("is_premium", jsonObject1.getInt(JsonKeys.isPremium));
                            values.put("is_premium", jsonObject1.getInt(JsonKeys.isPremium));
                            database.update("GrammarDetail", values, "Id=?", new String[]{jsonObject1.getString(JsonKeys.idKey)});
                        }
                        values.clear();
                    } else if (jsonObject.getInt(AppConstants.status) == 2) {
                        CommonUtils.redirectToLogin(context);
                    }
                } catch (Exception e) {
                    if (AppConstants.defaultFlag)
                        Log.e("JsonException", e.toString());
                }
            } else {
                if (AppConstants.defaultFlag)
                    Log.e("GrammarDataError", s);
            }
        }

        // Code 17 inserts GrammarDetail rows with IGNORE and starts each one with readStatus 1. A
        // stored row that makes the insert conflict keeps its own readStatus.
        if (i == 17) {//grammar detail receive
            if (success) {
                if (AppConstants.defaultFlag)
                    Log.e("GrammarDataReResponce", s.toString());
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getInt(AppConstants.status) == 1) {
                        ContentValues values = new ContentValues();
                        JSONArray jsonArray = jsonObject.getJSONArray(JsonKeys.results);
                        for (int i1 = 0; i1 < jsonArray.length(); i1++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i1);
                            values.put("Id", jsonObject1.getInt(JsonKeys.idKey));
                            values.put("Title", jsonObject1.getString(JsonKeys.title));
                            values.put("Detail", jsonObject1.getString(JsonKeys.description));
                            values.put("Image", jsonObject1.getString(JsonKeys.image));
                            values.put("CreateDate", jsonObject1.getString(JsonKeys.createdDate));
                            values.put("UpdateDate", jsonObject1.getString(JsonKeys.lastUpdatedDate));
                            values.put("status", jsonObject1.getInt(JsonKeys.status));
                            values.put("MainCatId", jsonObject1.getString(JsonKeys.categoryId));
                            values.put("SubCatId", jsonObject1.getString(JsonKeys.subCategoryIdKey));
                            values.put("year", jsonObject1.getString(JsonKeys.year));
                            values.put("is_premium", jsonObject1.getInt(JsonKeys.isPremium));
                            values.put("readStatus", 1);
                            database.insertWithOnConflict("GrammarDetail", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                        }
                        values.clear();
                    } else if (jsonObject.getInt(AppConstants.status) == 2) {
                        CommonUtils.redirectToLogin(context);
                    }
                } catch (Exception e) {
                    if (AppConstants.defaultFlag)
                        Log.e("JsonException", e.toString());
                }
            } else {
                if (AppConstants.defaultFlag)
                    Log.e("GrammarDataReError", s);
            }
        }

        // Handles the code 18 reply from requestQuestionLevels. It updates each level row and
        // deletes that level's questions, then hands the questions array to insertQuestions to
        // refill them.
        if (i ==
                18) {//MCQ level update
            if (success) {
                if (AppConstants.defaultFlag)
                    Log.e("McqLevelUpdateResponce", s.toString());
                try {
                    JSONObject jsonObject = new JSONObject(s);

                    if (jsonObject.getInt(AppConstants.status) == 1) {

                        ContentValues values = new ContentValues();
                        JSONArray jsonArray = jsonObject.getJSONArray(JsonKeys.results);
                        // questions holds one inner array per level, in the same order as results;
                        // insertQuestions pairs the two by index. A reply missing this key throws
                        // before any level is touched.
                        JSONArray jsonArrayOfQuestion = jsonObject.getJSONArray(JsonKeys.questions);
                        for (int i1 = 0; i1 < jsonArray.length(); i1++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i1);
                            values.put("Id", jsonObject1.getInt(JsonKeys.idKey));
                            values.put("Number", jsonObject1.getInt(JsonKeys.levelNumber));
                            values.put("Title", jsonObject1.getString(JsonKeys.levelTitle));
                            values.put("Title_guj", jsonObject1.getString(JsonKeys.gujLevelTitle));
                            values.put("Title_Hindi", jsonObject1.getString(JsonKeys.hindiLevelTitle));
                            values.put("description", jsonObject1.getString(JsonKeys.levelDescription));
                            values.put("description_guj", jsonObject1.getString(JsonKeys.gujDescriptionKey));
                            values.put("description_hindi", jsonObject1.getString(JsonKeys.hindiDescriptionKey));
                            values.put("image", jsonObject1.getString(JsonKeys.levelIcon));
                            values.put("status", jsonObject1.getInt(JsonKeys.status));
                            values.put("is_Premium", jsonObject1.getInt(JsonKeys.isPremium));
                            values.put("Date", jsonObject1.getString(JsonKeys.lastUpdatedDate));

                            // isTest is stored as 1 only when the reply's value is exactly the
                            // string "1", which is then parsed to the int 1. Anything else,
                            // including "0" or "", stores 0. isTest_Update follows the same
                            // choice.
                            if (jsonObject1.getString(JsonKeys.isTest) != null && !jsonObject1.getString(JsonKeys.isTest).isEmpty() && jsonObject1.getString(JsonKeys.isTest).equals("1")) {
                                values.put("isTest", Integer.parseInt(jsonObject1.getString(JsonKeys.isTest)));
                                values.put("isTest_Update", 1);
                                Log.e("Hello--", jsonObject1.getString(JsonKeys.isTest) + "--");
                            } else {
                                values.put("isTest", 0);
                                values.put("isTest_Update", 0);
                            }

                            // Level rows are matched on Id, while the delete below uses the level
                            // number, so every entry must carry both keys.
                            database.update("McqLevelData", values, "Id=?", new String[]{jsonObject1.getString(JsonKeys.idKey)});
                            // Every question whose levelNum equals this level's number is deleted,
                            // stored answers included, before fresh copies are inserted. A level
                            // listed in results without questions ends up with none. Example:
                            // number 5 removes all rows with levelNum 5.
                            database.delete("AllQuestionData", "levelNum=" + jsonObject1.getInt(JsonKeys.levelNumber), null);
                            Log.i("DataIn:-", "update :-" + jsonObject1.getInt(JsonKeys.idKey));

                            // insertQuestions is started only on the last pass, after every delete
                            // in this loop has run on the calling thread, so no delete here can
                            // remove rows it inserts. With an empty results array the loop never
                            // runs and no questions are inserted.
                            if (i1 == jsonArray.length() - 1) {
                                insertQuestions(jsonArrayOfQuestion, jsonArray);
                            }
                        }
                        values.clear();

                    } else if (jsonObject.getInt(AppConstants.status) == 2) {
                        CommonUtils.redirectToLogin(context);
                    }

                } catch (Exception e) {
                    if (AppConstants.defaultFlag)
                        Log.e("JsonException", e.toString());
                }
            } else {
                if (AppConstants.defaultFlag)
                    Log.e("McqLevelUpdateError", s);
            }
        }

        // Handles the code 22 reply from requestQuestionLevels: it parses the level list with
        // Gson, inserts the levels on a worker thread, then leaves for MainActivity. A failed
        // request, a parse error, or a status other than 1 or 2 goes straight to openMainActivity.
        if (i == 22) {//MCQ level receive
            // This Log runs before the success check, so it also records the error text of a
            // failed request.
            Log.e("McqLevel---", s.toString());
            if (success) {
                if (AppConstants.defaultFlag)
                    Log.e("McqLevelReceverResponce", s.toString());
                try {

                    // Gson fills LevelListResponse from the body; a body it cannot parse throws
                    // into the catch below, which still opens MainActivity.
                    levelResponse = new Gson().fromJson(s.toString(), LevelListResponse.class);

                    if (levelResponse.status == 1) {

                        // The inserts run on a new thread, which writes through the shared
                        // database field and calls openMainActivity itself when done, so the
                        // screen stays up until every level row has been attempted.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {

                                ContentValues values = new ContentValues();
                                ContentValues valuesOfQue = new ContentValues();

                                // With an empty level list nothing is inserted, and the thread
                                // goes straight to openMainActivity.
                                if (levelResponse.levels.size() > 0) {

                                    // Inside this inner class the loop variable i shadows the
                                    // method's request-code parameter.
                                    for (int i = 0; i < levelResponse.levels.size(); i++) {
                                        // Id, Number, status and is_Premium are put as strings
                                        // built by appending "", while the code 18 branch puts
                                        // integers into the same columns.
                                        values.put("Id", levelResponse.levels.get(i).id + "");
                                        values.put("Number", levelResponse.levels.get(i).number + "");
                                        values.put("Title", levelResponse.levels.get(i).title);
                                        values.put("Title_guj", levelResponse.levels.get(i).titleGuj);
                                        values.put("Title_Hindi", levelResponse.levels.get(i).titleHindi);
                                        values.put("description", levelResponse.levels.get(i).description);
                                        values.put("description_guj", levelResponse.levels.get(i).descriptionGuj);
                                        values.put("description_hindi", levelResponse.levels.get(i).descriptionHindi);
                                        values.put("image", levelResponse.levels.get(i).image);
                                        values.put("status", levelResponse.levels.get(i).status + "");
                                        values.put("is_Premium", levelResponse.levels.get(i).isPremium + "");
                                        values.put("Date", levelResponse.levels.get(i).date);

                                        // This is the same rule as in code 18: only the exact
                                        // string "1" stores isTest and isTest_Update as 1; null,
                                        // empty or any other value stores 0.
                                        if (levelResponse.levels.get(i).isTest != null && !levelResponse.levels.get(i).isTest.isEmpty() && levelResponse.levels.get(i).isTest.equals("1")) {
                                            values.put("isTest", Integer.parseInt(levelResponse.levels.get(i).isTest));
                                            values.put("isTest_Update", 1);
                                            Log.e("Hello--", levelResponse.levels.get(i).isTest + "--");
                                        } else {
                                            values.put("isTest", 0);
                                            values.put("isTest_Update", 0);
                                        }
                                        // With IGNORE, an insert that conflicts, such as a level
                                        // already stored under the same key, leaves the stored row
                                        // unchanged; stored levels change only through code 18.
                                        database.insertWithOnConflict("McqLevelData", null, values, SQLiteDatabase.CONFLICT_IGNORE);

                                    }
                                }
                                // Called after the loop, so MainActivity starts only once every
                                // level insert has been attempted.
                                openMainActivity();
                                values.clear();
                                valuesOfQue.clear();
                            }
                        }).start();
                    } else if (levelResponse.status == 2) {
                        // Status 2 redirects to login and, unlike the other outcomes, neither
                        // calls openMainActivity nor stops DataSyncHelper.
                        CommonUtils.redirectToLogin(context);
                    } else {
                        openMainActivity();
                    }

                } catch (Exception e) {
                    if (AppConstants.defaultFlag)
                        Log.e("JsonException", e.toString());
                    // A parse error still leaves the screen, so a body that cannot be read does
                    // not keep the user on the sync screen.
                    openMainActivity();
                }
            } else {
                // A failed request also leaves, with the local level table unchanged.
                openMainActivity();
            }
        }

        // Code 96 handles the renewal reply. On status 1 it copies the remaining days, the
        // show_renewal count and the data object's prices into static AppConstants fields, then
        // requests getAllads. Unlike the other branches, it has no status 2 redirect.
        if (i == 96) {
            if (success) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    Log.e("RENEW", "onProcessFinish: R E1  Succeess" + jsonObject);
                    if (jsonObject.getInt(AppConstants.status) == 1) {
                        // remaining_day is kept as a string and show_renewal as an int. A missing
                        // key here throws JSONException into the outer catch, and getAllads is
                        // then not requested.
                        AppConstants.valueOf30 = jsonObject.getString("remaining_day");
                        AppConstants.pendingCount = jsonObject.getInt("show_renewal");
                        Log.e("Renewal", "onProcessFinish: " + AppConstants.pendingCount);

                        try {
                            // The data object is read in its own try. If it or one of its four
                            // keys is missing, the fields set above stay set, the fields below may
                            // be only partly set, and getAllads is not requested on this path.
                            JSONObject object = jsonObject.getJSONObject("data");
                            AppConstants.questionHD = object.getString("renewal_price");
                            AppConstants.valueOf365 = object.getString("renewal_sell_price");
                            AppConstants.valueOf365Default = object.getString("no_of_days");
                            AppConstants.valueOf0 = object.getString("discount_price");

                            HashMap<String, String> map = new HashMap<>();

                            // getAllads is sent without a callback under its own request code, and
                            // only after all four data fields were read.
                            ApiClient.sendRequestWithoutCallback(ApiConfig.baseUrl + "getAllads", "GET", map, 4578963, context);


                        } catch (Exception e) {

                            Log.e("RENEW", "onProcessFinish: R E1 Not Succeess" + e.getMessage());

                        }


                    } else {
                        // Any status other than 1 still requests getAllads, without touching the
                        // AppConstants fields.
                        Log.e("RENEW", "onProcessFinish: R  Not Succeess");

                        HashMap<String, String> map = new HashMap<>();

                        ApiClient.sendRequestWithoutCallback(ApiConfig.baseUrl + "getAllads", "GET", map, 4578963, context);

                    }
                } catch (JSONException e) {
                    // Reached when the body is not JSON or a top-level key such as status is
                    // missing; nothing further is sent.
                    Log.e("RENEW", "onProcessFinish: R E2 Not Succeess" + e.getMessage());
                    e.printStackTrace();
                }

            } else {

                Log.e("RENEW", "onProcessFinish: R E1 Not Succeess");

                HashMap<String, String> map = new HashMap<>();

                // A failed renewal request also goes on to request getAllads, so ads are requested
                // on every path except one where parsing throws.
                ApiClient.sendRequestWithoutCallback(ApiConfig.baseUrl + "getAllads", "GET", map, 4578963, context);

            }
        }
    }

    /**
     * Refills AllQuestionData from the code 18 reply on a new thread. jsonArrayOfQuestion is a
     * list of per-level question lists and jsonArray is the matching list of level objects, paired
     * by position. It is called after the caller has deleted each listed level's questions, so the
     * inserts land in emptied levels.
     */
    private void insertQuestions(final JSONArray jsonArrayOfQuestion, final JSONArray jsonArray) {

        Log.e("jsonArrayOfQuestion--2", jsonArrayOfQuestion.toString());

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ContentValues values = new ContentValues();
                    // The outer index i walks the levels and the inner index j walks that level's
                    // questions. Example: two levels holding 3 and 2 questions insert five rows;
                    // the first three take IsPremium from level 0 and the last two from level 1.
                    for (int i = 0; i < jsonArrayOfQuestion.length(); i++) {
                        JSONArray levelWiseQueArray = jsonArrayOfQuestion.getJSONArray(i);
                        for (int j = 0; j < levelWiseQueArray.length(); j++) {
                            JSONObject jsonObject1 = levelWiseQueArray.getJSONObject(j);
                            // The level object is fetched with the same index i. If the questions
                            // array has more inner arrays than results has levels, this throws and
                            // the catch stops all remaining inserts.
                            JSONObject levelObj = jsonArray.getJSONObject(i);
                            values.put("Id", jsonObject1.getInt(JsonKeys.idKey));
                            values.put("MainCategory", jsonObject1.getString(JsonKeys.categoryId));
                            values.put("SubCategory", jsonObject1.getString(JsonKeys.subcategoryIdKey));
                            values.put("Title", jsonObject1.getString(JsonKeys.title));
                            values.put("Title_guj", jsonObject1.getString(JsonKeys.gujTitle));
                            values.put("Title_hindi", jsonObject1.getString(JsonKeys.hindiTitle));
                            values.put("opt_A", jsonObject1.getString(JsonKeys.optionA));
                            values.put("opt_A_guj", jsonObject1.getString(JsonKeys.gujOptionA));
                            values.put("opt_A_hindi", jsonObject1.getString(JsonKeys.hindiOptionA));
                            values.put("opt_B", jsonObject1.getString(JsonKeys.optionB));
                            values.put("opt_B_guj", jsonObject1.getString(JsonKeys.gujOptionB));
                            values.put("opt_B_hindi", jsonObject1.getString(JsonKeys.hindiOptionB));
                            values.put("opt_C", jsonObject1.getString(JsonKeys.optionC));
                            values.put("opt_C_guj", jsonObject1.getString(JsonKeys.gujOptionC));
                            values.put("opt_C_hindi", jsonObject1.getString(JsonKeys.hindiOptionC));
                            values.put("opt_D", jsonObject1.getString(JsonKeys.optionD));
                            values.put("opt_D_guj", jsonObject1.getString(JsonKeys.gujOptionD));
                            values.put("opt_D_hindi", jsonObject1.getString(JsonKeys.hindiOptionD));
                            values.put("description", jsonObject1.getString(JsonKeys.description));
                            values.put("description_guj", jsonObject1.getString(JsonKeys.gujDescriptionLabelKey));
                            values.put("description_hindi", jsonObject1.getString(JsonKeys.hindiDescription));
                            values.put("year", jsonObject1.getString(JsonKeys.year));
                            // levelNum comes from the question's own level key, not from the level
                            // object, so a question lands in the level the reply itself names.
                            values.put("levelNum", jsonObject1.getInt(JsonKeys.level));
                            values.put("date", jsonObject1.getString(JsonKeys.lastUpdatedDate));
                            values.put("status", jsonObject1.getString(JsonKeys.status));
                            // IsPremium comes from the parent level rather than from the question,
                            // as it does in the code 3 branch, so every question inserted here
                            // shares its level's premium flag.
                            values.put("IsPremium", levelObj.getInt(JsonKeys.isPremium));
                            values.put("standard", jsonObject1.getString(JsonKeys.standard));
                            // Answered state follows the same rule as code 3, so answers reported
                            // in the reply are put back after the delete.
                            if (!jsonObject1.isNull(JsonKeys.attendedQuestion) && !jsonObject1.getString(JsonKeys.attendedQuestion).isEmpty()) {
                                values.put("userAnsGiven", jsonObject1.getString(JsonKeys.attendedQuestion));
                                values.put("update_status", "1");
                            } else {
                                values.put("userAnsGiven", "");
                                values.put("update_status", "0");
                            }
                            // A return of -1 means no row was added, for example when IGNORE
                            // skipped a conflicting Id; that entry is logged as Not Insert, and
                            // any other return logs its Id as Success Insert.
                            long rowId = database.insertWithOnConflict("AllQuestionData", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                            if (rowId == -1) {
                                Log.i("DataIn:-", "Not Insert:-" + jsonObject1.getInt(JsonKeys.idKey));
                            } else {
                                Log.i("DataIn:-", "Success Insert:-" + jsonObject1.getInt(JsonKeys.idKey));
                            }
                        }
                    }
                    values.clear();
                } catch (JSONException e) {
                    // Only JSONException is caught here; rows inserted before the failure stay in
                    // the table.
                    e.printStackTrace();
                }
            }
        }).start();


    }

    /**
     * Handles category replies whose code alone does not pick the table. The tag selects
     * GrammarMainCat when it equals AppConstants.grammar ignoring case, and McqMainCat otherwise.
     * Codes 6, 7 and 13 write to either table, and code 12 writes only to the grammar table.
     */
    @Override
    public void deliverResultWithTag(int i, boolean success, String s, String tag) {
        // Code 6 rewrites main category rows by Id in the table the tag selects; unknown ids are
        // not inserted.
        if (i == 6) {//main category update
            if (success) {
                if (AppConstants.defaultFlag)
                    Log.e("GetQuizAllResponce", s.toString());
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getInt(AppConstants.status) == 1) {
                        ContentValues values = new ContentValues();
                        JSONArray jsonArray = jsonObject.getJSONArray(JsonKeys.results);
                        // The tag test runs inside the try, so a null tag throws there and is only
                        // logged.
                        if (tag.equalsIgnoreCase(AppConstants.grammar)) {
                            for (int i1 = 0; i1 < jsonArray.length(); i1++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i1);
                                values.put("Id", jsonObject1.getInt(JsonKeys.idKey));
                                values.put("Position", jsonObject1.getInt(JsonKeys.position));
                                values.put("Name", jsonObject1.getString(JsonKeys.categoryName));
                                values.put("Image", jsonObject1.getString(JsonKeys.image));
                                values.put("ColorCode", jsonObject1.getString(JsonKeys.colorCode));
                                values.put("Date", jsonObject1.getString(JsonKeys.lastUpdatedDate));
                                values.put("status", jsonObject1.getInt(JsonKeys.status));
                                // Both loops write the same seven columns; only the target table
                                // differs.
                                database.update("GrammarMainCat", values, "Id=" + jsonObject1.getInt(JsonKeys.idKey), null);
                            }
                        } else {
                            for (int i1 = 0; i1 < jsonArray.length(); i1++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i1);
                                values.put("Id", jsonObject1.getInt(JsonKeys.idKey));
                                values.put("Position", jsonObject1.getInt(JsonKeys.position));
                                values.put("Name", jsonObject1.getString(JsonKeys.categoryName));
                                values.put("Image", jsonObject1.getString(JsonKeys.image));
                                values.put("ColorCode", jsonObject1.getString(JsonKeys.colorCode));
                                values.put("Date", jsonObject1.getString(JsonKeys.lastUpdatedDate));
                                values.put("status", jsonObject1.getInt(JsonKeys.status));
                                database.update("McqMainCat", values, "Id=" + jsonObject1.getInt(JsonKeys.idKey), null);
                            }
                        }
                        values.clear();
                    } else if (jsonObject.getInt(AppConstants.status) == 2) {
                        CommonUtils.redirectToLogin(context);
                    }
                } catch (Exception e) {
                    if (AppConstants.defaultFlag)
                        Log.e("JsonException", e.toString());
                }
            } else {
                if (AppConstants.defaultFlag)
                    Log.e("GetQuizAllError", s);
            }
        }


        // Code 7 inserts main category rows with IGNORE into the table the tag selects. Rows whose
        // insert conflicts keep their stored values, and those rows change only through code 6.
        if (i == 7) {//main category receive
            if (success) {
                if (AppConstants.defaultFlag)
                    Log.e("GetQuizReceiverResponce", s.toString());
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getInt(AppConstants.status) == 1) {
                        ContentValues values = new ContentValues();
                        JSONArray jsonArray = jsonObject.getJSONArray(JsonKeys.results);
                        if (tag.equalsIgnoreCase(AppConstants.grammar)) {
                            for (int i1 = 0; i1 < jsonArray.length(); i1++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i1);
                                values.put("Id", jsonObject1.getInt(JsonKeys.idKey));
                                values.put("Position", jsonObject1.getInt(JsonKeys.position));
                                values.put("Name", jsonObject1.getString(JsonKeys.categoryName));
                                values.put("Image", jsonObject1.getString(JsonKeys.image));
                                values.put("ColorCode", jsonObject1.getString(JsonKeys.colorCode));
                                values.put("Date", jsonObject1.getString(JsonKeys.lastUpdatedDate));
                                values.put("status", jsonObject1.getInt(JsonKeys.status));
                                database.insertWithOnConflict("GrammarMainCat", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                            }
                        } else {
                            for (int i1 = 0; i1 < jsonArray.length(); i1++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i1);
                                values.put("Id", jsonObject1.getInt(JsonKeys.idKey));
                                values.put("Position", jsonObject1.getInt(JsonKeys.position));
                                values.put("Name", jsonObject1.getString(JsonKeys.categoryName));
                                values.put("Image", jsonObject1.getString(JsonKeys.image));
                                values.put("ColorCode", jsonObject1.getString(JsonKeys.colorCode));
                                values.put("Date", jsonObject1.getString(JsonKeys.lastUpdatedDate));
                                values.put("status", jsonObject1.getInt(JsonKeys.status));
                                database.insertWithOnConflict("McqMainCat", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                            }
                        }
                        values.clear();
                    } else if (jsonObject.getInt(AppConstants.status) == 2) {
                        CommonUtils.redirectToLogin(context);
                    }
                } catch (Exception e) {
                    if (AppConstants.defaultFlag)
                        Log.e("JsonException", e.toString());
                }
            } else {
                if (AppConstants.defaultFlag)
                    Log.e("GetQuizReceiverError", s);
            }
        }

        // Code 12 rewrites GrammarMainCat rows by bound Id when the tag is grammar.
        if (i ==
                12) {//grammar main category update
            if (success) {
                if (AppConstants.defaultFlag)
                    Log.e("GrammarUpdateResponce", s.toString());
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getInt(AppConstants.status) == 1) {
                        ContentValues values = new ContentValues();
                        JSONArray jsonArray = jsonObject.getJSONArray(JsonKeys.results);
                        if (tag.equalsIgnoreCase(AppConstants.grammar)) {
                            for (int i1 = 0; i1 < jsonArray.length(); i1++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i1);
                                values.put("Id", jsonObject1.getInt(JsonKeys.idKey));
                                values.put("Position", jsonObject1.getInt(JsonKeys.position));
                                values.put("Name", jsonObject1.getString(JsonKeys.categoryName));
                                values.put("Image", jsonObject1.getString(JsonKeys.image));
                                values.put("ColorCode", jsonObject1.getString(JsonKeys.colorCode));
                                values.put("Date", jsonObject1.getString(JsonKeys.lastUpdatedDate));
                                values.put("status", jsonObject1.getInt(JsonKeys.status));
                                database.update("GrammarMainCat", values, "Id=?", new String[]{jsonObject1.getString(JsonKeys.idKey)});
                            }
                        } else {
                            // values are filled but not written to McqMainCat here
                            for (int i1 = 0; i1 < jsonArray.length(); i1++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i1);
                                values.put("Id", jsonObject1.getInt(JsonKeys.idKey));
                                values.put("Position", jsonObject1.getInt(JsonKeys.position));
                                values.put("Name", jsonObject1.getString(JsonKeys.categoryName));
                                values.put("Image", jsonObject1.getString(JsonKeys.image));
                                values.put("ColorCode", jsonObject1.getString(JsonKeys.colorCode));
                                values.put("Date", jsonObject1.getString(JsonKeys.lastUpdatedDate));
                                values.put("status", jsonObject1.getInt(JsonKeys.status));
                            }
                        }
                        values.clear();
                    } else if (jsonObject.getInt(AppConstants.status) == 2) {
                        CommonUtils.redirectToLogin(context);
                    }
                } catch (Exception e) {
                    if (AppConstants.defaultFlag)
                        Log.e("JsonException", e.toString());
                }
            } else {
                if (AppConstants.defaultFlag)
                    Log.e("GrammarUpdateError", s);
            }
        }

        // Code 13 upserts GrammarMainCat rows for the grammar tag. For any other tag it only
        // inserts into McqMainCat with IGNORE, with no update first.
        if (i == 13) {//grammar main category receive
            if (success) {
                if (AppConstants.defaultFlag)
                    Log.e("GrammarReceverResponce", s.toString());
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getInt(AppConstants.status) == 1) {
                        ContentValues values = new ContentValues();
                        JSONArray jsonArray = jsonObject.getJSONArray(JsonKeys.results);
                        if (tag.equalsIgnoreCase(AppConstants.grammar)) {
                            for (int i1 = 0; i1 < jsonArray.length(); i1++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i1);
                                values.put("Id", jsonObject1.getInt(JsonKeys.idKey));
                                values.put("Position", jsonObject1.getInt(JsonKeys.position));
                                values.put("Name", jsonObject1.getString(JsonKeys.categoryName));
                                values.put("Image", jsonObject1.getString(JsonKeys.image));
                                values.put("ColorCode", jsonObject1.getString(JsonKeys.colorCode));
                                values.put("Date", jsonObject1.getString(JsonKeys.lastUpdatedDate));
                                values.put("status", jsonObject1.getInt(JsonKeys.status));
                                // Example: an entry whose Id is already stored gives an update
                                // count of 1 and is not inserted; a new Id gives 0 and is
                                // inserted.
                                int updt = database.update("GrammarMainCat", values, "Id=?", new String[]{jsonObject1.getString(JsonKeys.idKey)});
                                if (updt == 0) {
                                    database.insertWithOnConflict("GrammarMainCat", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                                }
                            }
                        } else {
                            for (int i1 = 0; i1 < jsonArray.length(); i1++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i1);
                                values.put("Id", jsonObject1.getInt(JsonKeys.idKey));
                                values.put("Position", jsonObject1.getInt(JsonKeys.position));
                                values.put("Name", jsonObject1.getString(JsonKeys.categoryName));
                                values.put("Image", jsonObject1.getString(JsonKeys.image));
                                values.put("ColorCode", jsonObject1.getString(JsonKeys.colorCode));
                                values.put("Date", jsonObject1.getString(JsonKeys.lastUpdatedDate));
                                values.put("status", jsonObject1.getInt(JsonKeys.status));
                                database.insertWithOnConflict("McqMainCat", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                            }
                        }
                        values.clear();
                    } else if (jsonObject.getInt(AppConstants.status) == 2) {
                        CommonUtils.redirectToLogin(context);
                    }
                } catch (Exception e) {
                    if (AppConstants.defaultFlag)
                        Log.e("JsonException", e.toString());
                }
            } else {
                if (AppConstants.defaultFlag)
                    Log.e("GrammarReceverError", s);
            }
        }

    }
}
