/*
 * Keeps the app's local SQLite tables in step with a server through a request-and-callback cycle.
 * onReceive stores the broadcast context and opens the writable database. When online, it runs
 * snapshot routines that read a table's lowest id, highest id and newest date and post them.
 * Replies come back through deliverResult or deliverResultWithTag, where one block per request
 * code parses a JSON body: status 1 leads to database writes and status 2 to a redirect to login.
 * Writes take three forms: update by id only, insert with conflicts ignored, or update and then
 * insert when no row matched. All handlers share the database, context and activeContext fields,
 * so onReceive must have run on the same instance before any reply is handled.
 */
package com.ixdetix.english.receivers;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ixdetix.english.application.AppController;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.constants.JsonKeys;
import com.ixdetix.english.database.AngelDatabaseHelper;
import com.ixdetix.english.network.ApiClient;
import com.ixdetix.english.network.ApiConfig;
import com.ixdetix.english.network.ApiResponseHandler;
import com.ixdetix.english.utils.CommonUtils;
import com.ixdetix.english.utils.DateChangePrefs;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives a broadcast and, when the device is online, starts four background syncs against the
 * server. Every reply comes back through the ApiResponseHandler callbacks below, keyed by the
 * integer request code passed with the request. This class itself sends only codes 3, 6, 7, 60,
 * 61, 77 and 78. Every other code handled here needs a matching request sent with this receiver as
 * the handler.
 */
public class MyUpdateReceiver extends BroadcastReceiver implements ApiResponseHandler {
    /**
     * Context handed to onReceive. Handlers 63, 64 and 78 reopen the database from its application
     * context, and handlers 19, 20 and 21 pass it to CommonUtils.redirectToLogin or
     * DateChangePrefs.
     */
    Context context;
    /**
     * Context taken from AppController in onReceive. It is passed to every request this class
     * sends and to most redirectToLogin calls, so it must be set before any request or reply runs.
     */
    Context activeContext;
    /**
     * Helper obtained with the application context in onReceive, and obtained again by handlers
     * 63, 64 and 78 before they write.
     */
    private AngelDatabaseHelper databaseHelper;
    /**
     * Writable database opened in onReceive and shared by every sync routine and reply handler,
     * including the background threads they start. It stays null until onReceive runs.
     */
    private SQLiteDatabase database;
    /**
     * Field rather than local: the code 3 handler assigns a new instance on each successful reply,
     * fills it once per question and clears it after the loop.
     */
    private ContentValues contentValuesBuffer;

    /**
     * Row limit sent with requests 78 and 61. Request 7 sends its own fixed limit of 10 instead.
     */
    int pageSize = 400;
    /**
     * Read only by the code 19 handler. Each entry must be a JSON object with a level_id key,
     * which selects the McqLevelData row to mark.
     */
    private JSONArray levelUpdates=new JSONArray();
    /**
     * Read only by the code 20 handler. Each entry must be a JSON object with a question_id key,
     * which selects the AllQuestionData row whose update_status is set to 1.
     */
    private JSONArray questionUpdates=new JSONArray();

    /**
     * Builds two requests to getDownloadCategoryAll from the DownloadCategory table. Code 77
     * carries the id range and newest last_updated_date, and its handler upserts the rows it gets
     * back. Code 78 carries the highest id and pageSize, and its handler applies the same
     * update-or-insert to its rows. Both replies arrive later through deliverResult.
     */
    private void syncDownloadCategories(){
        // Each query is limited to one row, so these cursors hold at most one row. The first gives
        // the lowest id and the second the highest.
        Cursor firstCursor = database.rawQuery("SELECT * FROM DownloadCategory ORDER BY id ASC LIMIT 1", null);
        Cursor lastCursor = database.rawQuery("SELECT * FROM DownloadCategory ORDER BY id DESC LIMIT 1", null);
        // This query orders by last_updated_date; column 4 of its row (last_updated_date) is sent
        // as lastUpdatedTime.
        Cursor datecursor = database.rawQuery("SELECT * FROM DownloadCategory ORDER BY last_updated_date DESC LIMIT 1", null);

        Log.e("Update", "getDownloadCategory: "+firstCursor.getCount()+"  "+lastCursor.getCount()+"  "+datecursor.getCount() );

        // Stays 0 when the table is empty, because the loop body never runs. With LIMIT 1 the loop
        // runs at most once, so it simply reads the single row's id.
        int firstId = 0;
        if (firstCursor.getCount() != 0 && firstCursor != null) {
            while (firstCursor.moveToNext()) {
                firstId = firstCursor.getInt(0);
            }
        }
        int lastId = 0;
        if (lastCursor.getCount() != 0 && lastCursor != null) {
            while (lastCursor.moveToNext()) {
                lastId = lastCursor.getInt(0);
            }
        }
        // Starts empty so that an empty table falls through to the "0" substitution below.
        String last_updated_date = "";
        if (datecursor.getCount() != 0 && datecursor != null) {
            while (datecursor.moveToNext()) {
                last_updated_date = datecursor.getString(4);
            }
        }

        // Empty text and the literal text "null" both become "0", so the server always receives a
        // value. For example, a table whose newest row holds "null" sends lastUpdatedTime "0".
        if (last_updated_date.isEmpty() || last_updated_date.equalsIgnoreCase("null") || last_updated_date.equalsIgnoreCase("")) {
            last_updated_date = "0";
        }
        // The cursors are closed before either request is sent. Only plain values, not cursors, go
        // into the request maps.
        firstCursor.close();
        lastCursor.close();
        datecursor.close();

            // Request 77 carries the whole local range. For example, if ids run from 5 to 120, the
            // map holds firstIdBlock "5", lastIdBlock "120" and the newest date text. An empty
            // table sends "0", "0" and "0".
            HashMap<String, String> data1 = new HashMap<>();
            data1.put(AppConstants.firstIdBlock, firstId + "");
            data1.put(AppConstants.lastIdBlock, lastId + "");
            data1.put(AppConstants.lastUpdatedTime, last_updated_date);
            ApiClient.sendRequestWithCallbackAsync(ApiConfig.baseUrl + "getDownloadCategoryAll", "POST",
                    data1, 77, activeContext, this);

            // Second map for request 78. It is built independently of data1, so the two requests
            // share no map.
            HashMap<String, String> data = new HashMap<>();
            Log.e("TAG", "lastId " + lastId);
        // Both branches put the same two keys. With lastId 120 the map holds lastId "120" and
        // limit "400". With an empty table it holds lastId "0" and limit "400".
        if (lastId == 0 ) {
            data.put(AppConstants.lastId, lastId + "");
            data.put(AppConstants.limit, pageSize + "");
        } else {
            data.put(AppConstants.lastId, lastId + "");
            data.put(AppConstants.limit, pageSize + "");
        }

            // Same endpoint as request 77 but with a different payload and request code, so the
            // reply goes to the code 78 block of deliverResult.
            ApiClient.sendRequestWithCallbackAsync(ApiConfig.baseUrl + "getDownloadCategoryAll", "POST",
                    data, 78, activeContext, this);
    }

    /**
     * Sends the AllPdf snapshot to getPdfAll as syncDownloadCategories does for its table: code 60
     * with the id block and newest date (its handler rewrites stored rows), code 61 with the highest
     * id and limit (its handler adds new rows). DataInsertActivity sends the same with itself as the
     * handler.
     */
    public static void syncPdfs(SQLiteDatabase database, Context context, ApiResponseHandler handler, int limit) {
        // Selects only the column each value needs, so every reading below uses column index 0.
        Cursor firstCursor = database.rawQuery("SELECT id FROM AllPdf ORDER BY id ASC LIMIT 1", null);
        Cursor lastCursor = database.rawQuery("SELECT id FROM AllPdf ORDER BY id DESC LIMIT 1", null);
        Cursor datecursor = database.rawQuery("SELECT last_updated_date FROM AllPdf ORDER BY last_updated_date DESC LIMIT 1", null);
        // moveToFirst returns false on an empty cursor, so an empty AllPdf table gives firstId 0
        // and lastId 0 without any loop.
        int firstId = firstCursor.moveToFirst() ? firstCursor.getInt(0) : 0;
        int lastId = lastCursor.moveToFirst() ? lastCursor.getInt(0) : 0;
        // A null here means either an empty table or an SQL NULL in the newest row. Both cases,
        // along with empty text and "null" text, are replaced with "0" just below.
        String last_updated_date = datecursor.moveToFirst() ? datecursor.getString(0) : null;
        if (last_updated_date == null || last_updated_date.isEmpty() || last_updated_date.equalsIgnoreCase("null")) {
            last_updated_date = "0";
        }
        firstCursor.close();
        lastCursor.close();
        datecursor.close();

        HashMap<String, String> data1 = new HashMap<>();
        data1.put(AppConstants.firstIdBlock, firstId + "");
        data1.put(AppConstants.lastIdBlock, lastId + "");
        data1.put(AppConstants.lastUpdatedTime, last_updated_date);
        // Code 60 goes to the supplied handler rather than to this receiver. When onReceive calls
        // this method, the handler is this instance, so the reply reaches the code 60 block below.
        ApiClient.sendRequestWithCallbackAsync(ApiConfig.baseUrl + "getPdfAll", "POST", data1, 60, context, handler);

        HashMap<String, String> data = new HashMap<>();
        data.put(AppConstants.lastId, lastId + "");
        data.put(AppConstants.limit, limit + "");
        // Uses the caller's limit rather than pageSize. onReceive passes pageSize, so for a table
        // whose highest id is 42 this sends lastId "42" and limit "400".
        ApiClient.sendRequestWithCallbackAsync(ApiConfig.baseUrl + "getPdfAll", "POST", data, 61, context, handler);
    }

    /**
     * Reads the id range and newest date of AllQuestionData and sends only request 3 to
     * getQuestionAll. Its reply can only update rows that are already stored, because the code 3
     * handler never inserts.
     */
    private void syncQuestions() {


        // The second selected column, levelNum, is never read. Only column 0 is used from each
        // cursor.
        Cursor firstcountCursor = database.rawQuery("SELECT Id,levelNum FROM AllQuestionData ORDER BY Id ASC LIMIT 1", null);
        Cursor lastcountCursor = database.rawQuery("SELECT Id,levelNum FROM AllQuestionData ORDER BY Id DESC LIMIT 1", null);
        // Questions keep their timestamp in a column called date, not last_updated_date, so this
        // query orders by that column.
        Cursor datecursor = database.rawQuery("SELECT date,levelNum FROM AllQuestionData ORDER BY date DESC LIMIT 1", null);

        int firstId = 0;
        if (firstcountCursor.getCount() != 0 && firstcountCursor != null) {
            while (firstcountCursor.moveToNext()) {
                firstId = firstcountCursor.getInt(0);
            }
        }
        int lastId = 0;
        if (lastcountCursor.getCount() != 0 && lastcountCursor != null) {
            while (lastcountCursor.moveToNext()) {
                lastId = lastcountCursor.getInt(0);
            }
        }
        String last_updated_date = "";
        if (datecursor.getCount() != 0 && datecursor != null) {
            while (datecursor.moveToNext()) {
                last_updated_date = datecursor.getString(0);
            }
        }

        // Empty or "null" dates become "0", matching the rule used for the other tables.
        if (last_updated_date.isEmpty() || last_updated_date.equalsIgnoreCase("null") || last_updated_date.equalsIgnoreCase("")) {
            last_updated_date = "0";
        }

        firstcountCursor.close();
        lastcountCursor.close();
        datecursor.close();



        // For ids 1 to 900 this sends firstIdBlock "1" and lastIdBlock "900". The date is sent
        // unchanged, or "0" if it was replaced above.
        HashMap<String, String> dataq1 = new HashMap<>();
        dataq1.put(AppConstants.firstIdBlock, firstId + "");
        dataq1.put(AppConstants.lastIdBlock, lastId + "");
        dataq1.put(AppConstants.lastUpdatedTime, last_updated_date + "");

        // The reply goes to the code 3 block of deliverResult, which runs its updates on its own
        // thread.
        ApiClient.sendRequestWithCallbackAsync(ApiConfig.baseUrl + "getQuestionAll", "POST",
                dataq1, 3, activeContext, this);
    }

    /**
     * Reads the McqMainCat id range and newest Date and sends request 6 with the mcq tag. It also
     * sends request 7 with a fixed limit of 10, but only when the table has no rows. Both replies
     * are handled in deliverResultWithTag.
     */
    private void syncQuizCategories() {

            Cursor firstCursor = database.rawQuery("SELECT Id,Name,Image FROM McqMainCat ORDER BY Id ASC LIMIT 1", null);
            Cursor lastCursor = database.rawQuery("SELECT Id,Name,Image FROM McqMainCat ORDER BY Id DESC LIMIT 1", null);
            // Category rows keep their timestamp in a column called Date, so this query orders by
            // that column.
            Cursor datecursor = database.rawQuery("SELECT Date,Name,Image FROM McqMainCat ORDER BY Date DESC LIMIT 1", null);
            int firstId = 0;
            if (firstCursor.getCount() != 0 && firstCursor != null) {
                while (firstCursor.moveToNext()) {
                    firstId = firstCursor.getInt(0);
                }
            }
            int lastId = 0;
            if (lastCursor.getCount() != 0 && lastCursor != null) {
                while (lastCursor.moveToNext()) {
                    lastId = lastCursor.getInt(0);
                }
            }
            String last_updated_date = "";
            if (datecursor.getCount() != 0 && datecursor != null) {
                while (datecursor.moveToNext()) {
                    last_updated_date = datecursor.getString(0);

                }
            }

            if (last_updated_date.isEmpty() || last_updated_date.equalsIgnoreCase("null") || last_updated_date.equalsIgnoreCase("")) {
                last_updated_date = "0";
            }

            firstCursor.close();
            lastCursor.close();
            datecursor.close();


            HashMap<String, String> data1 = new HashMap<>();
            data1.put(AppConstants.firstIdBlock, firstId + "");
            data1.put(AppConstants.lastIdBlock, lastId + "");
            data1.put(AppConstants.lastUpdatedTime, last_updated_date);
            // Sent with the tagged call and AppConstants.mcq. The handler below takes the
            // McqMainCat branch unless the tag matches AppConstants.grammar, ignoring case.
            ApiClient.sendRequestWithTagAsync(ApiConfig.baseUrl + "getQuizCategoryAll", "POST",
                    data1, 6, activeContext, this, AppConstants.mcq);

            // lastId is 0 only when McqMainCat returned no row, so the insert-only request 7 goes
            // out just once, to fill an empty table. Once rows exist, only the update request 6 is
            // sent.
            if (lastId == 0) {
                HashMap<String, String> data = new HashMap<>();
                if (lastId == 0) {
                    data.put(AppConstants.lastId, lastId + "");
                    // Fixed at 10 instead of pageSize, so the first import asks for ten categories
                    // starting after id 0.
                    data.put(AppConstants.limit, "10");


                    ApiClient.sendRequestWithTagAsync(ApiConfig.baseUrl + "getQuizCategoryAll", "POST",
                            data, 7, activeContext, this, AppConstants.mcq);
                }
            }
    }

    /**
     * Inserts the questions carried by a code 18 reply. Here response is the questions array and
     * response1 is the levels array. The code 18 handler calls it after its level loop has deleted
     * the old questions of each listed level, and the writes happen on a separate thread.
     */
    private void saveQuestions(final JSONArray response, final JSONArray response1) {

        // Runs apart from the code 18 thread that calls it, so that handler finishes its own work
        // without waiting for these inserts.
        Thread progress = new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                        // One ContentValues is reused for every row. Every key is written on each
                        // pass, including both branches of the attendedQuestion test, so no value
                        // carries over from the previous question.
                        ContentValues values = new ContentValues();
                        for (int j = 0; j < response1.length(); j++) {
                            JSONObject jsonObject2 = response1.getJSONObject(j);
                            // IsPremium comes from the level entry, not from the question, so each
                            // pass of the outer loop stamps its own level's flag on the questions
                            // it writes.
                            int isPremium = jsonObject2.getInt(JsonKeys.isPremium);
                            // Every question is written once for each level entry. For example, 2
                            // levels and 3 questions make 6 insert calls, and each question is
                            // offered twice with the two levels' isPremium values.
                            for (int k = 0; k < response.length(); k++) {
                                JSONObject jsonObject3 = response.getJSONObject(k);
                                values.put("Id", jsonObject3.getInt(JsonKeys.idKey));
                                values.put("MainCategory", jsonObject3.getString(JsonKeys.categoryId));
                                values.put("SubCategory", jsonObject3.getString(JsonKeys.subcategoryIdKey));
                                values.put("Title", jsonObject3.getString(JsonKeys.title));
                                values.put("Title_guj", jsonObject3.getString(JsonKeys.gujTitle));
                                values.put("Title_hindi", jsonObject3.getString(JsonKeys.hindiTitle));
                                values.put("opt_A", jsonObject3.getString(JsonKeys.optionA));
                                values.put("opt_A_guj", jsonObject3.getString(JsonKeys.gujOptionA));
                                values.put("opt_A_hindi", jsonObject3.getString(JsonKeys.hindiOptionA));
                                values.put("opt_B", jsonObject3.getString(JsonKeys.optionB));
                                values.put("opt_B_guj", jsonObject3.getString(JsonKeys.gujOptionB));
                                values.put("opt_B_hindi", jsonObject3.getString(JsonKeys.hindiOptionB));
                                values.put("opt_C", jsonObject3.getString(JsonKeys.optionC));
                                values.put("opt_C_guj", jsonObject3.getString(JsonKeys.gujOptionC));
                                values.put("opt_C_hindi", jsonObject3.getString(JsonKeys.hindiOptionC));
                                values.put("opt_D", jsonObject3.getString(JsonKeys.optionD));
                                values.put("opt_D_guj", jsonObject3.getString(JsonKeys.gujOptionD));
                                values.put("opt_D_hindi", jsonObject3.getString(JsonKeys.hindiOptionD));
                                values.put("description", jsonObject3.getString(JsonKeys.description));
                                values.put("description_guj", jsonObject3.getString(JsonKeys.gujDescriptionLabelKey));
                                values.put("description_hindi", jsonObject3.getString(JsonKeys.hindiDescription));
                                values.put("year", jsonObject3.getString(JsonKeys.year));
                                values.put("levelNum", jsonObject3.getInt(JsonKeys.level));
                                values.put("date", jsonObject3.getString(JsonKeys.lastUpdatedDate));
                                values.put("status", jsonObject3.getInt(JsonKeys.status));
                                values.put("IsPremium", isPremium);
                                // Only the exact text "1" marks a question as answered, storing
                                // "1" with update_status "1". Any other value, such as "2", stores
                                // an empty answer with update_status "0". The code 3 handler, by
                                // contrast, keeps any non-empty value.
                                if (jsonObject3.getString(JsonKeys.attendedQuestion) != null && jsonObject3.getString(JsonKeys.attendedQuestion).equals("1")) {
                                    values.put("userAnsGiven", jsonObject3.getString(JsonKeys.attendedQuestion));
                                    values.put("update_status", "1");
                                } else {
                                    values.put("userAnsGiven", "");
                                    values.put("update_status", "0");
                                }
                                // With CONFLICT_IGNORE, a row that breaks a table constraint is
                                // skipped instead of throwing, so the remaining questions are
                                // still written.
                                database.insertWithOnConflict("AllQuestionData", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                            }
                        }
                        // Cleared once after both loops. No insert runs after this point.
                        values.clear();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        progress.start();
    }

    /**
     * Entry point of the broadcast. It opens the database, resolves the app context and, only when
     * CommonUtils reports a network connection, fires the four syncs. When offline, nothing is
     * sent and no handler runs for this broadcast.
     */
    @Override
    public void onReceive(Context context, Intent intent) {


        // Stored so that later handlers can reach the application context. Handlers 63, 64 and 78
        // use it to reopen the database.
        this.context = context;
        // The helper and the database are reopened on every broadcast. Handlers that run
        // afterwards on this instance use whatever was opened last.
        databaseHelper = AngelDatabaseHelper.getInstance(this.context.getApplicationContext());
        database = databaseHelper.getWritableDatabase();

        // Casts the application context to AppController. This throws ClassCastException if the
        // application class is a different type.
        activeContext = ((AppController) this.context.getApplicationContext()).getAppContext();
        Log.e("Update Reciver", "onReceive: ");

        Log.e("TAG", "update receiver");
        Log.e("Is Online", "onReceive: "+ CommonUtils.isNetworkConnected(activeContext));
        // The same helper is called twice, once for the log and once for this test, so the two
        // results can in principle differ.
        if (CommonUtils.isNetworkConnected(activeContext)) {
            // All four calls only read the database and queue asynchronous requests. Their order
            // sets only the order the requests are sent, not the order the replies arrive.
            syncDownloadCategories();
            syncQuestions();
            syncQuizCategories();
            syncPdfs(database, activeContext, this, pageSize);
        }
    }

    /**
     * Dispatches each reply by request code, with one independent if-block per code. The codes are
     * distinct, so at most one block runs. Blocks that start a thread return at once and write
     * later. The others write before deliverResult returns. In every block, a reply whose status
     * is neither 1 nor 2 changes nothing.
     */
    @Override
    public void deliverResult(int requestCode, boolean isSuccess, final String response) {
        // Reply to syncQuestions. It refreshes stored AllQuestionData rows by Id and adds no new
        // questions.
        if(requestCode == 3) {
      /*
    update question
     */
                if (isSuccess) {
                    // Parsing and updating run on a new thread, so deliverResult returns before
                    // any row is changed.
                    Thread progress = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // Status 1 means the results array holds rows to apply. Status 2
                                // sends the user to login. Any other status is dropped.
                                if (jsonObject.getInt(AppConstants.status) == 1) {
                                    // Replaces the shared buffer on each reply. A second code 3
                                    // reply handled at the same time would replace it again.
                                    contentValuesBuffer = new ContentValues();
                                    JSONArray jsonArray = jsonObject.getJSONArray(JsonKeys.results);
                                    for (int j = 0; j < jsonArray.length(); j++) {
                                        JSONObject jsonObject2 = jsonArray.getJSONObject(j);
                                        contentValuesBuffer.put("Id", jsonObject2.getInt(JsonKeys.idKey));
                                        contentValuesBuffer.put("MainCategory", jsonObject2.getString(JsonKeys.categoryId));
                                        contentValuesBuffer.put("SubCategory", jsonObject2.getString(JsonKeys.subcategoryIdKey));
                                        contentValuesBuffer.put("Title", jsonObject2.getString(JsonKeys.title));
                                        contentValuesBuffer.put("Title_guj", jsonObject2.getString(JsonKeys.gujTitle));
                                        contentValuesBuffer.put("Title_hindi", jsonObject2.getString(JsonKeys.hindiTitle));
                                        contentValuesBuffer.put("opt_A", jsonObject2.getString(JsonKeys.optionA));
                                        contentValuesBuffer.put("opt_A_guj", jsonObject2.getString(JsonKeys.gujOptionA));
                                        contentValuesBuffer.put("opt_A_hindi", jsonObject2.getString(JsonKeys.hindiOptionA));
                                        contentValuesBuffer.put("opt_B", jsonObject2.getString(JsonKeys.optionB));
                                        contentValuesBuffer.put("opt_B_guj", jsonObject2.getString(JsonKeys.gujOptionB));
                                        contentValuesBuffer.put("opt_B_hindi", jsonObject2.getString(JsonKeys.hindiOptionB));
                                        contentValuesBuffer.put("opt_C", jsonObject2.getString(JsonKeys.optionC));
                                        contentValuesBuffer.put("opt_C_guj", jsonObject2.getString(JsonKeys.gujOptionC));
                                        contentValuesBuffer.put("opt_C_hindi", jsonObject2.getString(JsonKeys.hindiOptionC));
                                        contentValuesBuffer.put("opt_D", jsonObject2.getString(JsonKeys.optionD));
                                        contentValuesBuffer.put("opt_D_guj", jsonObject2.getString(JsonKeys.gujOptionD));
                                        contentValuesBuffer.put("opt_D_hindi", jsonObject2.getString(JsonKeys.hindiOptionD));
                                        contentValuesBuffer.put("description", jsonObject2.getString(JsonKeys.description));
                                        contentValuesBuffer.put("description_guj", jsonObject2.getString(JsonKeys.gujDescriptionLabelKey));
                                        contentValuesBuffer.put("description_hindi", jsonObject2.getString(JsonKeys.hindiDescription));
                                        contentValuesBuffer.put("year", jsonObject2.getString(JsonKeys.year));
                                        contentValuesBuffer.put("levelNum", jsonObject2.getInt(JsonKeys.level));
                                        contentValuesBuffer.put("date", jsonObject2.getString(JsonKeys.lastUpdatedDate));
                                        // IsPremium is read from each question here. saveQuestions
                                        // instead takes it from the level entry.
                                        contentValuesBuffer.put("IsPremium",jsonObject2.getInt(JsonKeys.isPremium));
                                        contentValuesBuffer.put("status", jsonObject2.getString(JsonKeys.status));
                                        // This handler also fills the standard column, which
                                        // saveQuestions does not write.
                                        contentValuesBuffer.put("standard", jsonObject2.getString(JsonKeys.standard));

                                        // Any present, non-empty value is kept as the answer with
                                        // update_status "1". For example, "2" is stored as "2". A
                                        // JSON null or empty text stores "" with update_status
                                        // "0".
                                        if (!jsonObject2.isNull(JsonKeys.attendedQuestion) && !jsonObject2.getString(JsonKeys.attendedQuestion).isEmpty()) {
                                            contentValuesBuffer.put("userAnsGiven", jsonObject2.getString(JsonKeys.attendedQuestion));
                                            contentValuesBuffer.put("update_status", "1");
                                        } else {
                                            contentValuesBuffer.put("userAnsGiven", "");
                                            contentValuesBuffer.put("update_status", "0");
                                        }
                                        // The where clause is built from getInt, so it holds a
                                        // plain number. A question with no local row is left out,
                                        // because update changes zero rows.
                                        database.update("AllQuestionData", contentValuesBuffer, "Id=" + jsonObject2.getInt(JsonKeys.idKey), null);
                                    }
                                    // Runs only after every row has been applied. An exception
                                    // skips it, and the next code 3 reply assigns a new buffer
                                    // anyway.
                                    contentValuesBuffer.clear();
                                } else if (jsonObject.getInt(AppConstants.status) == 2) {
                                    CommonUtils.redirectToLogin(activeContext);
                                }
                            } catch (Exception e) {
                                if (AppConstants.defaultFlag) {
                                    Log.e("JsonException", e.toString());
                                }
                            }
                        }
                    });
                    progress.start();
                }
        }
        // Refreshes stored messages in AllMsg, matched on MsgId.
        if(requestCode == 4) {
      /*
    update message
     */
                if (isSuccess) {
                    Thread progress = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.getInt(AppConstants.status) == 1) {
                                    ContentValues values = new ContentValues();
                                    JSONArray jsonArray = jsonObject.getJSONArray(JsonKeys.results);
                                    for (int j = 0; j < jsonArray.length(); j++) {
                                        JSONObject jsonObject2 = jsonArray.getJSONObject(j);
                                        values.put("MsgId", jsonObject2.getInt(JsonKeys.idKey));
                                        values.put("MsgTitle", jsonObject2.getString(JsonKeys.title));
                                        values.put("MsgDetail", jsonObject2.getString(JsonKeys.description));
                                        values.put("MsgContentImg", jsonObject2.getString(JsonKeys.image));
                                        values.put("MsgCreateDate", jsonObject2.getString(JsonKeys.createdDate));
                                        values.put("MsgUpdateDate", jsonObject2.getString(JsonKeys.lastUpdatedDate));
                                        values.put("MsgStatus", jsonObject2.getInt(JsonKeys.status));
                                        // Update only, and MsgFavourite and MsgRead are not in the
                                        // values, so the user's favourite and read flags survive
                                        // the refresh.
                                        database.update("AllMsg", values, "MsgId=" + jsonObject2.getInt(JsonKeys.idKey), null);
                                    }
                                    values.clear();
                                } else if (jsonObject.getInt(AppConstants.status) == 2) {
                                    CommonUtils.redirectToLogin(activeContext);
                                }
                            } catch (Exception e) {
                                if (AppConstants.defaultFlag) {
                                    Log.e("JsonException", e.toString());
                                }
                            }
                        }
                    });
                    progress.start();
                }
        }
        // Inserts new messages into AllMsg on a background thread.
        if (requestCode == 5) {

            /*
             insert messages
             */
                if (isSuccess) {

                    Thread progress = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.getInt(AppConstants.status) == 1) {
                                    ContentValues values = new ContentValues();
                                    JSONArray jsonArray = jsonObject.getJSONArray(JsonKeys.results);
                                    for (int j = 0; j < jsonArray.length(); j++) {
                                        JSONObject jsonObject2 = jsonArray.getJSONObject(j);
                                        values.put("MsgId", jsonObject2.getInt(JsonKeys.idKey));
                                        values.put("MsgTitle", jsonObject2.getString(JsonKeys.title));
                                        values.put("MsgDetail", jsonObject2.getString(JsonKeys.description));
                                        values.put("MsgContentImg", jsonObject2.getString(JsonKeys.image));
                                        values.put("MsgCreateDate", jsonObject2.getString(JsonKeys.createdDate));
                                        values.put("MsgUpdateDate", jsonObject2.getString(JsonKeys.lastUpdatedDate));
                                        values.put("MsgStatus", jsonObject2.getInt(JsonKeys.status));
                                        // New messages start unfavourited and unread. Code 4 never
                                        // writes these two columns, so later updates keep whatever
                                        // the user sets.
                                        values.put("MsgFavourite", 0);
                                        values.put("MsgRead", 0);
                                        // A message that breaks a table constraint is skipped
                                        // instead of replacing the stored row, so its flags are
                                        // kept.
                                        database.insertWithOnConflict("AllMsg", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                                    }
                                    values.clear();
                                } else if (jsonObject.getInt(AppConstants.status) == 2) {
                                    CommonUtils.redirectToLogin(activeContext);
                                }
                            } catch (Exception e) {
                                if (AppConstants.defaultFlag) {
                                    Log.e("JsonException", e.toString());
                                }
                            }
                        }
                    });
                    progress.start();
                }
        }
        // Refreshes stored McqSubCat rows by Id on a new thread. Missing rows are not added.
        if (requestCode == 8) {
                if (isSuccess) {
                    Thread progress = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.getInt(AppConstants.status) == 1) {
                                    ContentValues values = new ContentValues();
                                    JSONArray jsonArray = jsonObject.getJSONArray(JsonKeys.results);
                                    for (int j = 0; j < jsonArray.length(); j++) {
                                        JSONObject jsonObject2 = jsonArray.getJSONObject(j);
                                        values.put("Id", jsonObject2.getInt(JsonKeys.idKey));
                                        values.put("Position", jsonObject2.getInt(JsonKeys.position));
                                        values.put("Name", jsonObject2.getString(JsonKeys.subcategoryName));
                                        values.put("Image", jsonObject2.getString(JsonKeys.subcategoryImage));
                                        values.put("ColorCode", jsonObject2.getString(JsonKeys.colorCode));
                                        values.put("Date", jsonObject2.getString(JsonKeys.lastUpdatedDate));
                                        values.put("status", jsonObject2.getInt(JsonKeys.status));
                                        // MainCatId is stored from getString here, while the code
                                        // 9 insert stores it from getInt.
                                        values.put("MainCatId", jsonObject2.getString(JsonKeys.categoryId));
                                        // Zero rows change for an id with no local row. The insert
                                        // path is code 9.
                                        database.update("McqSubCat", values, "Id=" + jsonObject2.getInt(JsonKeys.idKey), null);
                                    }
                                    values.clear();
                                } else if (jsonObject.getInt(AppConstants.status) == 2) {
                                    CommonUtils.redirectToLogin(activeContext);
                                }
                            } catch (Exception e) {
                                // errors are ignored here
                            }
                        }
                    });
                    progress.start();
                }
        }
        // Inserts new McqSubCat rows on a background thread.
        if (requestCode == 9) {
                if (isSuccess) {
                    Thread progress = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.getInt(AppConstants.status) == 1) {
                                    ContentValues values = new ContentValues();
                                    JSONArray jsonArray = jsonObject.getJSONArray(JsonKeys.results);
                                    for (int j = 0; j < jsonArray.length(); j++) {
                                        JSONObject jsonObject2 = jsonArray.getJSONObject(j);
                                        values.put("Id", jsonObject2.getInt(JsonKeys.idKey));
                                        values.put("Position", jsonObject2.getInt(JsonKeys.position));
                                        values.put("Name", jsonObject2.getString(JsonKeys.subcategoryName));
                                        values.put("Image", jsonObject2.getString(JsonKeys.subcategoryImage));
                                        values.put("ColorCode", jsonObject2.getString(JsonKeys.colorCode));
                                        values.put("Date", jsonObject2.getString(JsonKeys.lastUpdatedDate));
                                        values.put("status", jsonObject2.getInt(JsonKeys.status));
                                        // getInt throws if categoryId is not numeric. The catch
                                        // below then ends the loop and keeps the rows already
                                        // inserted.
                                        values.put("MainCatId", jsonObject2.getInt(JsonKeys.categoryId));
                                        // Conflicting rows are skipped, so a category already
                                        // stored keeps its values, and changes to it come only
                                        // through code 8.
                                        database.insertWithOnConflict("McqSubCat", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                                    }
                                    values.clear();
                                } else if (jsonObject.getInt(AppConstants.status) == 2) {
                                    CommonUtils.redirectToLogin(activeContext);
                                }
                            } catch (Exception e) {
                                // errors are ignored here
                            }
                        }
                    });
                    progress.start();
                }
        }
        // Refreshes stored VideoPlayList rows on a background thread, update only.
        if (requestCode == 10) {
                if (isSuccess) {
                    Thread progress = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.getInt(AppConstants.status) == 1) {
                                    ContentValues values = new ContentValues();
                                    JSONArray jsonArray = jsonObject.getJSONArray(JsonKeys.results);
                                    for (int j = 0; j < jsonArray.length(); j++) {
                                        JSONObject jsonObject2 = jsonArray.getJSONObject(j);
                                        values.put("Id", jsonObject2.getInt(JsonKeys.idKey));
                                        values.put("Title", jsonObject2.getString(JsonKeys.playlistName));
                                        values.put("PlayIds", jsonObject2.getString(JsonKeys.videoIds));
                                        values.put("is_premium", jsonObject2.getInt(JsonKeys.isPremium));
                                        values.put("status", jsonObject2.getString(JsonKeys.status));
                                        values.put("Position", jsonObject2.getInt(JsonKeys.position));
                                        values.put("Date", jsonObject2.getString(JsonKeys.lastUpdatedDate));
                                        values.put("year", jsonObject2.getString(JsonKeys.year));
                                        // The id is bound as a selection argument, so it is
                                        // compared as text taken from the reply.
                                        database.update("VideoPlayList", values, "Id=?",
                                                new String[]{jsonObject2.getString(JsonKeys.idKey)});
                                    }
                                    values.clear();
                                } else if (jsonObject.getInt(AppConstants.status) == 2) {
                                    CommonUtils.redirectToLogin(activeContext);
                                }
                            } catch (Exception e) {
                                // errors are ignored here
                            }
                        }
                    });
                    progress.start();
                }
        }
        // Reply to the code 60 request from syncPdfs. It has no thread, so it parses and writes on
        // whatever thread calls deliverResult.
        if (requestCode == 60) {
                if (isSuccess) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getInt(AppConstants.status) == 1) {
                            ContentValues values = new ContentValues();
                            JSONArray jsonArray = jsonObject.getJSONArray(JsonKeys.results);
                            for (int j = 0; j < jsonArray.length(); j++) {
                                JSONObject jsonObject2 = jsonArray.getJSONObject(j);
                                values.put("id", jsonObject2.getInt(JsonKeys.idKey));
                                values.put("exam_id", jsonObject2.getInt("exam_id"));
                                values.put("file", jsonObject2.getString("file"));
                                values.put("created_date", jsonObject2.getString("created_date"));
                                values.put("last_updated_date", jsonObject2.getString("last_updated_date"));
                                values.put("status", jsonObject2.getInt(JsonKeys.status));
                                values.put("title", jsonObject2.getString(JsonKeys.title));
                                values.put("year", jsonObject2.getString(JsonKeys.year));
                                // Update only: a PDF with no local row is ignored here. New rows
                                // come from the code 61 reply.
                                database.update("AllPdf", values, "id=?",
                                        new String[]{jsonObject2.getString(JsonKeys.idKey)});
                            }
                            values.clear();
                        } else if (jsonObject.getInt(AppConstants.status) == 2) {
                            CommonUtils.redirectToLogin(activeContext);
                        }
                    } catch (Exception e) {

                    }
                }
        }

        // Refreshes stored Download rows by id, running on the calling thread.
        if (requestCode == 63) {
            Log.e("TAG", "downupdate: " + response);
            if (isSuccess) {
                // The database is reopened through this.context before writing, so this block
                // depends on onReceive having set context on this instance.
                databaseHelper = AngelDatabaseHelper.getInstance(this.context.getApplicationContext());
                database = databaseHelper.getWritableDatabase();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getInt(AppConstants.status) == 1) {
                            ContentValues values = new ContentValues();
                            JSONArray jsonArray = jsonObject.getJSONArray(JsonKeys.results);
                            for (int j = 0; j < jsonArray.length(); j++) {
                                JSONObject jsonObject2 = jsonArray.getJSONObject(j);
                                values.put("id", jsonObject2.getInt("id"));
                                values.put("title", jsonObject2.getString("title"));
                                values.put("link", jsonObject2.getString("link"));
                                values.put("file", jsonObject2.getString("file"));
                                values.put("is_premium", jsonObject2.getInt("is_premium"));
                                values.put("created_date", jsonObject2.getString("created_date"));
                                values.put("last_updated_date", jsonObject2.getString("last_updated_date"));
                                values.put("status", jsonObject2.getInt("status"));
                                values.put("category_id", jsonObject2.getInt("category_id"));
                                // Zero rows change when the id is not stored. Code 64 is the path
                                // that also inserts.
                                database.update("Download", values, "id=?",
                                         new String[]{jsonObject2.getString(JsonKeys.idKey)});
                            }
                            values.clear();
                        } else if (jsonObject.getInt(AppConstants.status) == 2) {
                            CommonUtils.redirectToLogin(activeContext);
                        }
                    } catch (Exception e) {

                    }
            }
        }

        // Reply to request 77. Each returned category is updated by id or, if absent, inserted
        // into DownloadCategory.
        if (requestCode == 77) {
            Log.e("TAG", "categories: " + response);
            if (isSuccess) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getInt(AppConstants.status) == 1) {
                            ContentValues values = new ContentValues();
                            JSONArray jsonArray = jsonObject.getJSONArray(JsonKeys.results);
                            Log.e("Update Grammer", "onProcessFinish: "+jsonArray.length());
                            for (int j = 0; j < jsonArray.length(); j++) {
                                JSONObject jsonObject2 = jsonArray.getJSONObject(j);
                                values.put("id", jsonObject2.getInt("id"));
                                values.put("category_name", jsonObject2.getString("category_name"));
                                values.put("status", jsonObject2.getInt("status"));
                                values.put("date_time", jsonObject2.getString("date_time"));
                                values.put("last_updated_date", jsonObject2.getString("last_updated_date"));
                                // n is the number of rows changed. For example, a reply with ids 7
                                // and 12 where only 7 is stored gives n 1 for id 7 and n 0 for id
                                // 12.
                                int n = database.update("DownloadCategory", values, "id=?",
                                        new String[]{jsonObject2.getString(JsonKeys.idKey)});

                                Log.e("GRammer update", "update Chck: " +n);

                               // Runs only when the update matched nothing, so each id is written
                               // once. insertWithOnConflict returns -1 when no row was added, and
                               // that value is logged as p.
                               if (n==0){

                                   long p = database.insertWithOnConflict("DownloadCategory", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                                   Log.e("GRammer update", "p: " +p);

                               }
                            }

                            values.clear();
                        } else if (jsonObject.getInt(AppConstants.status) == 2) {
                            CommonUtils.redirectToLogin(activeContext);
                        }
                    } catch (Exception e) {

                    }
            }
        }
        // Update-or-insert for VideoPlayList on a background thread.
        if (requestCode == 11) {
                if (isSuccess) {
                    Thread progress = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.getInt(AppConstants.status) == 1) {
                                    ContentValues values = new ContentValues();
                                    JSONArray jsonArray = jsonObject.getJSONArray(JsonKeys.results);
                                    for (int j = 0; j < jsonArray.length(); j++) {
                                        JSONObject jsonObject2 = jsonArray.getJSONObject(j);
                                        values.put("Id", jsonObject2.getInt(JsonKeys.idKey));
                                        values.put("Title", jsonObject2.getString(JsonKeys.playlistName));
                                        values.put("PlayIds", jsonObject2.getString(JsonKeys.videoIds));
                                        values.put("is_premium", jsonObject2.getInt(JsonKeys.isPremium));
                                        values.put("Date", jsonObject2.getString(JsonKeys.lastUpdatedDate));
                                        values.put("status", jsonObject2.getString(JsonKeys.status));
                                        values.put("Position", jsonObject2.getInt(JsonKeys.position));
                                        values.put("year", jsonObject2.getString(JsonKeys.year));
                                        // When no row has this Id, n is 0 and the same values are
                                        // inserted below, so stored playlists are refreshed and
                                        // new ones added in one pass.
                                        int n = database.update("VideoPlayList", values, "Id=?",
                                                new String[]{jsonObject2.getString(JsonKeys.idKey)});

                                        if (n == 0) {
                                            database.insertWithOnConflict("VideoPlayList", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                                        }
                                    }
                                    values.clear();
                                } else if (jsonObject.getInt(AppConstants.status) == 2) {
                                    CommonUtils.redirectToLogin(activeContext);
                                }
                            } catch (Exception e) {
                                // errors are ignored here
                            }
                        }
                    });
                    progress.start();
                }
        }
        // Reply to the code 61 request from syncPdfs. It applies an update-or-insert to AllPdf on
        // the calling thread.
        if (requestCode == 61) {
            if (isSuccess) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getInt(AppConstants.status) == 1) {
                            ContentValues values = new ContentValues();
                            JSONArray jsonArray = jsonObject.getJSONArray(JsonKeys.results);
                            for (int j = 0; j < jsonArray.length(); j++) {
                                JSONObject jsonObject2 = jsonArray.getJSONObject(j);
                                values.put("id", jsonObject2.getInt(JsonKeys.idKey));
                                values.put("exam_id", jsonObject2.getInt("exam_id"));
                                values.put("file", jsonObject2.getString("file"));
                                values.put("created_date", jsonObject2.getString("created_date"));
                                values.put("last_updated_date", jsonObject2.getString("last_updated_date"));
                                values.put("status", jsonObject2.getInt(JsonKeys.status));
                                values.put("title", jsonObject2.getString(JsonKeys.title));
                                values.put("year", jsonObject2.getString(JsonKeys.year));


                                // A returned id already stored is overwritten in place. An unknown
                                // id gives n 0 and goes to the insert below.
                                int n = database.update("AllPdf", values, "id=?",
                                        new String[]{jsonObject2.getString(JsonKeys.idKey)});
                                if (n == 0) {
                                    database.insertWithOnConflict("AllPdf", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                                }
                            }
                            values.clear();
                        } else if (jsonObject.getInt(AppConstants.status) == 2) {
                            CommonUtils.redirectToLogin(activeContext);
                        }
                    } catch (Exception e) {
                        if (AppConstants.defaultFlag) {
                            Log.e("JsonException", e.toString());
                        }
                    }
            } else {
                // On a failed request, the response text is logged only when
                // AppConstants.defaultFlag is set. Nothing else happens.
                if (AppConstants.defaultFlag) {
                    Log.e("PDFReceverError", response);
                }
            }
        }
        // Same update-or-insert as code 61, applied to the Download table.
        if (requestCode == 64) {
            if (isSuccess) {
                // The database is reopened through this.context, as in code 63.
                databaseHelper = AngelDatabaseHelper.getInstance(this.context.getApplicationContext());
                database = databaseHelper.getWritableDatabase();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getInt(AppConstants.status) == 1) {
                            ContentValues values = new ContentValues();
                            JSONArray jsonArray = jsonObject.getJSONArray(JsonKeys.results);
                            for (int j = 0; j < jsonArray.length(); j++) {
                                JSONObject jsonObject2 = jsonArray.getJSONObject(j);
                                values.put("id", jsonObject2.getInt("id"));
                                values.put("title", jsonObject2.getString("title"));
                                values.put("link", jsonObject2.getString("link"));
                                values.put("file", jsonObject2.getString("file"));
                                values.put("is_premium", jsonObject2.getInt("is_premium"));
                                values.put("created_date", jsonObject2.getString("created_date"));
                                values.put("last_updated_date", jsonObject2.getString("last_updated_date"));
                                values.put("status", jsonObject2.getInt("status"));
                                values.put("category_id", jsonObject2.getInt("category_id"));

                                int n = database.update("Download", values, "id=?",
                                        new String[]{jsonObject2.getString(JsonKeys.idKey)});

                                // An id with no stored row is inserted. For example, a reply
                                // holding ids 3 and 9 with only 3 stored updates 3 and inserts 9.
                                if (n == 0) {
                                    database.insertWithOnConflict("Download", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                                }
                            }
                            values.clear();
                        } else if (jsonObject.getInt(AppConstants.status) == 2) {
                            CommonUtils.redirectToLogin(activeContext);
                        }
                    } catch (Exception e) {
                        Log.e("TAG", "erer" + e);

                        if (AppConstants.defaultFlag) {
                            Log.e("JsonException", e.toString());
                        }
                    }
            } else {
                if (AppConstants.defaultFlag) {
                    Log.e("DownError", response);
                }
            }
        }
        // Reply to request 78. It applies the same per-row update-or-insert into DownloadCategory
        // as code 77.
        if (requestCode == 78) {
            Log.e("TAG", "categories rece: " + response);

            // The database is reopened even when the request failed, because these two lines come
            // before the isSuccess test.
            databaseHelper = AngelDatabaseHelper.getInstance(this.context.getApplicationContext());
            database = databaseHelper.getWritableDatabase();
            if (isSuccess) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getInt(AppConstants.status) == 1) {
                            ContentValues values = new ContentValues();
                            JSONArray jsonArray = jsonObject.getJSONArray(JsonKeys.results);
                            Log.e("Race Grammer", "onProcessFinish: "+jsonArray.length());
                            for (int j = 0; j < jsonArray.length(); j++) {
                                JSONObject jsonObject2 = jsonArray.getJSONObject(j);
                                values.put("id", jsonObject2.getInt("id"));
                                values.put("category_name", jsonObject2.getString("category_name"));
                                values.put("status", jsonObject2.getInt("status"));
                                values.put("date_time", jsonObject2.getString("date_time"));
                                values.put("last_updated_date", jsonObject2.getString("last_updated_date"));
                                int n = database.update("DownloadCategory", values, "id=?",
                                        new String[]{jsonObject2.getString(JsonKeys.idKey)});

                                Log.e("GRammer recever", "update Chck: " +n);

                               // n is 0 only for an id the update did not find. The insert then
                               // adds it, and its result is logged as p.
                               if (n==0){

                                   long p = database.insertWithOnConflict("DownloadCategory", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                                   Log.e("GRammer recever", "update p: " +p);

                               }
                            }

                            values.clear();
                        } else if (jsonObject.getInt(AppConstants.status) == 2) {
                            CommonUtils.redirectToLogin(activeContext);
                        }
                    } catch (Exception e) {
                        Log.e("TAG", "my update errr", e);
                        if (AppConstants.defaultFlag) {
                            Log.e("JsonException", e.toString());
                        }
                    }
            } else {
                if (AppConstants.defaultFlag) {
                    Log.e("DownCategoryAllRece", response);
                }
            }
        }
        // Refreshes stored UserTest rows by id on the calling thread.
        if (requestCode == 44) {
            if (isSuccess) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getInt(AppConstants.status) == 1) {
                            ContentValues values = new ContentValues();
                            JSONArray jsonArray = jsonObject.getJSONArray(JsonKeys.results);
                            for (int j = 0; j < jsonArray.length(); j++) {
                                JSONObject jsonObject2 = jsonArray.getJSONObject(j);
                                values.put("id", jsonObject2.getInt(JsonKeys.idKey));
                                values.put("test_name", jsonObject2.getString(JsonKeys.testName));
                                values.put("last_updated_date", jsonObject2.getString(JsonKeys.lastUpdatedDate));
                                // Update only: tests with no local row are not added.
                                database.update("UserTest", values, "id=?",
                                        new String[]{jsonObject2.getString(JsonKeys.idKey)});
                            }
                            values.clear();
                        } else if (jsonObject.getInt(AppConstants.status) == 2) {
                            CommonUtils.redirectToLogin(activeContext);
                        }
                    } catch (Exception e) {
                        if (AppConstants.defaultFlag) {
                            Log.e("JsonException", e.toString());
                        }
                    }
            } else {
                if (AppConstants.defaultFlag) {
                    Log.e("usertestUpdateError", response);
                }
            }
        }
        // Replaces the contents of UserTest with the tests in the reply.
        if (requestCode == 45) {
                if (isSuccess) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getInt(AppConstants.status) == 1) {
                            ContentValues values = new ContentValues();
                            JSONArray jsonArray = jsonObject.getJSONArray(JsonKeys.results);
                            // Every UserTest row is deleted before the loop, after the results
                            // array has been read, so a reply with no results key leaves the table
                            // untouched.
                            database.execSQL("delete from UserTest");
                            for (int j = 0; j < jsonArray.length(); j++) {
                                JSONObject jsonObject2 = jsonArray.getJSONObject(j);
                                values.put("id", jsonObject2.getInt(JsonKeys.idKey));
                                values.put("test_name", jsonObject2.getString(JsonKeys.testName));
                                values.put("last_updated_date", jsonObject2.getString(JsonKeys.lastUpdatedDate));

                                // The table was just emptied, so this update finds a row only when
                                // the same id appeared earlier in this reply. Otherwise n is 0 and
                                // the insert adds the row.
                                int n = database.update("UserTest", values, "id=?",
                                        new String[]{jsonObject2.getString(JsonKeys.idKey)});

                                if (n == 0) {
                                    database.insertWithOnConflict("UserTest", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                                }
                            }
                            values.clear();
                        } else if (jsonObject.getInt(AppConstants.status) == 2) {
                            CommonUtils.redirectToLogin(activeContext);
                        }
                    } catch (Exception e) {
                        if (AppConstants.defaultFlag) {
                            Log.e("JsonException", e.toString());
                        }
                    }
                } else {
                    if (AppConstants.defaultFlag) {
                        Log.e("usertReceverError", response);
                    }
                }
        }
        // Handles the code 43 reply on a background thread. It clears AdminTest and writes the
        // returned test fields for each entry.
        if (requestCode == 43) {
                if (isSuccess) {
                    Thread progress = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.getInt(AppConstants.status) == 1) {
                                    ContentValues values = new ContentValues();
                                    JSONArray jsonArray = jsonObject.getJSONArray(JsonKeys.results);
                                    database.execSQL("delete from AdminTest");
                                    for (int j = 0; j < jsonArray.length(); j++) {
                                        database.execSQL("delete from AdminTest");
                                        JSONObject jsonObject2 = jsonArray.getJSONObject(j);
                                        values.put("id", jsonObject2.getInt(JsonKeys.idKey));
                                        values.put("test_name", jsonObject2.getString(JsonKeys.testNameKey));
                                        values.put("last_updated_date", jsonObject2.getString(JsonKeys.lastUpdatedDate));
                                        // Start time, end time, status, premium flag and duration
                                        // are all stored as text from getString.
                                        values.put("test_start_time", jsonObject2.getString(JsonKeys.testStartTime));
                                        values.put("test_end_time", jsonObject2.getString(JsonKeys.testEndTime));
                                        values.put("test_status", jsonObject2.getString(JsonKeys.status));
                                        values.put("is_premium", jsonObject2.getString(JsonKeys.isPremium));
                                        values.put("test_time", jsonObject2.getString(JsonKeys.duration));
                                        database.update("AdminTest", values, "id=?",
                                                new String[]{jsonObject2.getString(JsonKeys.idKey)});
                                    }
                                    values.clear();
                                } else if (jsonObject.getInt(AppConstants.status) == 2) {
                                    CommonUtils.redirectToLogin(activeContext);
                                }
                            } catch (Exception e) {
                                if (AppConstants.defaultFlag) {
                                    Log.e("JsonException", e.toString());
                                }
                            }
                        }
                    });
                    progress.start();
                } else {
                    if (AppConstants.defaultFlag) {
                        Log.e("admintestUpdateError", response);
                    }
                }
        }
        // Like code 45, but for AdminTest: the table is cleared and every returned test is written
        // back.
        if (requestCode == 46) {
                if (isSuccess) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getInt(AppConstants.status) == 1) {
                            ContentValues values = new ContentValues();
                            JSONArray jsonArray = jsonObject.getJSONArray(JsonKeys.results);
                            // The delete runs once, after the results array has been read. A reply
                            // without that key throws first and leaves the table as it was.
                            database.execSQL("delete from AdminTest");
                            for (int j = 0; j < jsonArray.length(); j++) {
                                JSONObject jsonObject2 = jsonArray.getJSONObject(j);
                                values.put("id", jsonObject2.getInt(JsonKeys.idKey));
                                values.put("test_name", jsonObject2.getString(JsonKeys.testNameKey));
                                values.put("last_updated_date", jsonObject2.getString(JsonKeys.lastUpdatedDate));
                                values.put("test_start_time", jsonObject2.getString(JsonKeys.testStartTime));
                                values.put("test_end_time", jsonObject2.getString(JsonKeys.testEndTime));
                                values.put("test_status", jsonObject2.getString(JsonKeys.status));
                                values.put("is_premium", jsonObject2.getString(JsonKeys.isPremium));
                                values.put("test_time", jsonObject2.getString(JsonKeys.duration));

                                // After the delete, n is non-zero only for an id repeated in this
                                // reply. Every other entry goes to the insert.
                                int n = database.update("AdminTest", values, "id=?",
                                        new String[]{jsonObject2.getString(JsonKeys.idKey)});

                                if (n == 0) {
                                    database.insertWithOnConflict("AdminTest", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                                }
                            }
                            values.clear();
                        } else if (jsonObject.getInt(AppConstants.status) == 2) {
                            CommonUtils.redirectToLogin(activeContext);
                        }
                    } catch (Exception e) {
                        if (AppConstants.defaultFlag) {
                            Log.e("JsonException", e.toString());
                        }
                    }
                } else {
                    if (AppConstants.defaultFlag) {
                        Log.e("admintReceverError", response);
                    }
                }
        }
        // Refreshes stored GrammarSubCat rows by Id on the calling thread.
        if (requestCode == 14) {
                if (isSuccess) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getInt(AppConstants.status) == 1) {
                            ContentValues values = new ContentValues();
                            JSONArray jsonArray = jsonObject.getJSONArray(JsonKeys.results);
                            for (int j = 0; j < jsonArray.length(); j++) {
                                JSONObject jsonObject2 = jsonArray.getJSONObject(j);
                                values.put("Id", jsonObject2.getInt(JsonKeys.idKey));
                                values.put("Position", jsonObject2.getInt(JsonKeys.position));
                                values.put("Name", jsonObject2.getString(JsonKeys.subcategoryName));
                                values.put("Image", jsonObject2.getString(JsonKeys.subcategoryImage));
                                values.put("ColorCode", jsonObject2.getString(JsonKeys.colorCode));
                                values.put("Date", jsonObject2.getString(JsonKeys.lastUpdatedDate));
                                values.put("status", jsonObject2.getInt(JsonKeys.status));
                                values.put("MainCatId", jsonObject2.getInt(JsonKeys.categoryId));

                                // Update only, with the id bound as text. Sub-categories not yet
                                // stored are added by code 15.
                                database.update("GrammarSubCat", values, "Id=?", new String[]{jsonObject2.getString(JsonKeys.idKey)});
                            }

                        } else if (jsonObject.getInt(AppConstants.status) == 2) {
                            CommonUtils.redirectToLogin(activeContext);
                        }
                    } catch (Exception e) {
                        if (AppConstants.defaultFlag) {
                            Log.e("JsonException", e.toString());
                        }
                    }
                } else {
                    if (AppConstants.defaultFlag) {
                        Log.e("GraSubCatError", response);
                    }
                }
        }
        // Update-or-insert for GrammarSubCat on the calling thread.
        if (requestCode == 15) {
                if (isSuccess) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getInt(AppConstants.status) == 1) {
                            ContentValues values = new ContentValues();
                            JSONArray jsonArray = jsonObject.getJSONArray(JsonKeys.results);
                            for (int j = 0; j < jsonArray.length(); j++) {
                                JSONObject jsonObject2 = jsonArray.getJSONObject(j);
                                values.put("Id", jsonObject2.getInt(JsonKeys.idKey));
                                values.put("Position", jsonObject2.getInt(JsonKeys.position));
                                values.put("Name", jsonObject2.getString(JsonKeys.subcategoryName));
                                values.put("Image", jsonObject2.getString(JsonKeys.subcategoryImage));
                                values.put("ColorCode", jsonObject2.getString(JsonKeys.colorCode));
                                values.put("Date", jsonObject2.getString(JsonKeys.lastUpdatedDate));
                                values.put("status", jsonObject2.getInt(JsonKeys.status));
                                values.put("MainCatId", jsonObject2.getInt(JsonKeys.categoryId));

                                // For an unknown Id, n is 0 and the row is inserted. Otherwise the
                                // stored row takes the new values.
                                int n = database.update("GrammarSubCat", values, "Id=?",
                                        new String[]{jsonObject2.getString(JsonKeys.idKey)});

                                if (n == 0) {
                                    database.insertWithOnConflict("GrammarSubCat", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                                }
                            }
                        } else if (jsonObject.getInt(AppConstants.status) == 2) {
                            CommonUtils.redirectToLogin(activeContext);
                        }
                    } catch (Exception e) {
                        if (AppConstants.defaultFlag) {
                            Log.e("JsonException", e.toString());
                        }
                    }
                } else {
                    if (AppConstants.defaultFlag) {
                        Log.e("GraSubCatResError", response);
                    }
                }
        }
        // Refreshes stored GrammarDetail rows on a background thread.
        if (requestCode == 16) {
                if (isSuccess) {
                    Thread progress = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.getInt(AppConstants.status) == 1) {
                                    ContentValues values = new ContentValues();
                                    JSONArray jsonArray = jsonObject.getJSONArray(JsonKeys.results);
                                    for (int j = 0; j < jsonArray.length(); j++) {
                                        JSONObject jsonObject2 = jsonArray.getJSONObject(j);
                                        values.put("Id", jsonObject2.getInt(JsonKeys.idKey));
                                        values.put("Title", jsonObject2.getString(JsonKeys.title));
                                        values.put("Detail", jsonObject2.getString(JsonKeys.description));
                                        values.put("Image", jsonObject2.getString(JsonKeys.image));
                                        values.put("CreateDate", jsonObject2.getString(JsonKeys.createdDate));
                                        values.put("UpdateDate", jsonObject2.getString(JsonKeys.lastUpdatedDate));
                                        values.put("status", jsonObject2.getInt(JsonKeys.status));
                                        values.put("MainCatId", jsonObject2.getString(JsonKeys.categoryId));
                                        values.put("SubCatId", jsonObject2.getString(JsonKeys.subCategoryIdKey));
                                        values.put("year", jsonObject2.getString(JsonKeys.year));
                                        values.put("is_premium", jsonObject2.getInt(JsonKeys.isPremium));
                                        // Only existing rows change. New detail rows come from
                                        // code 17.
                                        database.update("GrammarDetail", values, "Id=?", new String[]{jsonObject2.getString(JsonKeys.idKey)});
                                    }
                                    values.clear();
                                } else if (jsonObject.getInt(AppConstants.status) == 2) {
                                    CommonUtils.redirectToLogin(activeContext);
                                }
                            } catch (Exception e) {
                                if (AppConstants.defaultFlag) {
                                    Log.e("JsonException", e.toString());
                                }
                            }
                        }
                    });
                    progress.start();
                } else {
                    if (AppConstants.defaultFlag) {
                        Log.e("GrammarDataError", response);
                    }
                }
        }
        // Inserts new GrammarDetail rows on a background thread.
        if (requestCode == 17) {
                if (isSuccess) {
                    Thread progress = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.getInt(AppConstants.status) == 1) {
                                    ContentValues values = new ContentValues();
                                    JSONArray jsonArray = jsonObject.getJSONArray(JsonKeys.results);
                                    for (int j = 0; j < jsonArray.length(); j++) {
                                        JSONObject jsonObject2 = jsonArray.getJSONObject(j);
                                        values.put("Id", jsonObject2.getInt(JsonKeys.idKey));
                                        values.put("Title", jsonObject2.getString(JsonKeys.title));
                                        values.put("Detail", jsonObject2.getString(JsonKeys.description));
                                        values.put("Image", jsonObject2.getString(JsonKeys.image));
                                        values.put("CreateDate", jsonObject2.getString(JsonKeys.createdDate));
                                        values.put("UpdateDate", jsonObject2.getString(JsonKeys.lastUpdatedDate));
                                        values.put("status", jsonObject2.getInt(JsonKeys.status));
                                        values.put("MainCatId", jsonObject2.getString(JsonKeys.categoryId));
                                        values.put("SubCatId", jsonObject2.getString(JsonKeys.subCategoryIdKey));
                                        values.put("year", jsonObject2.getString(JsonKeys.year));
                                        values.put("is_premium", jsonObject2.getInt(JsonKeys.isPremium));

                                        // Conflicting rows are skipped, so stored details keep
                                        // their values. Changes to them arrive through code 16.
                                        database.insertWithOnConflict("GrammarDetail", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                                    }
                                    values.clear();
                                } else if (jsonObject.getInt(AppConstants.status) == 2) {
                                    CommonUtils.redirectToLogin(activeContext);
                                }
                            } catch (Exception e) {
                                if (AppConstants.defaultFlag) {
                                    Log.e("JsonException", e.toString());
                                }
                            }
                        }
                    });
                    progress.start();
                } else {
                    if (AppConstants.defaultFlag) {
                        Log.e("GrammarDataReError", response);
                    }
                }
        }

        // Refreshes McqLevelData and rebuilds the questions of every listed level. It updates each
        // level, deletes that level's stored questions and, after the last level, passes the
        // questions and levels to saveQuestions.
        if (requestCode == 18) {
                if (isSuccess) {
                    Thread progress = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.getInt(AppConstants.status) == 1) {
                                    ContentValues values = new ContentValues();
                                    JSONArray jsonArray = jsonObject.getJSONArray(JsonKeys.results);
                                    // Read before the loop, so a reply without a questions array
                                    // throws here and neither levels nor questions change.
                                    JSONArray jsonArray2 = jsonObject.getJSONArray(JsonKeys.questions);
                                    Log.e("TAGUPDATE", "run: "+jsonArray.length());
                                    for (int j = 0; j < jsonArray.length(); j++) {
                                        JSONObject jsonObject2 = jsonArray.getJSONObject(j);

                                        values.put("Id", jsonObject2.getInt(JsonKeys.idKey));
                                        // Number is the level number, and it is also the value
                                        // matched against levelNum when old questions are deleted
                                        // below.
                                        values.put("Number", jsonObject2.getInt(JsonKeys.levelNumber));
                                        values.put("Title", jsonObject2.getString(JsonKeys.levelTitle));
                                        values.put("Title_guj", jsonObject2.getString(JsonKeys.gujLevelTitle));
                                        values.put("Title_Hindi", jsonObject2.getString(JsonKeys.hindiLevelTitle));
                                        values.put("description", jsonObject2.getString(JsonKeys.levelDescription));
                                        values.put("description_guj", jsonObject2.getString(JsonKeys.gujDescriptionKey));
                                        values.put("description_hindi", jsonObject2.getString(JsonKeys.hindiDescriptionKey));
                                        values.put("image", jsonObject2.getString(JsonKeys.levelIcon));
                                        values.put("status", jsonObject2.getInt(JsonKeys.status));
                                        values.put("is_Premium", jsonObject2.getInt(JsonKeys.isPremium));
                                        values.put("Date", jsonObject2.getString(JsonKeys.lastUpdatedDate));
                                        // Only "1" sets isTest 1 with isTest_Update 1. Any other
                                        // text, such as "0" or "", stores 0 for both.
                                        if (jsonObject2.getString(JsonKeys.isTest) != null && !jsonObject2.getString(JsonKeys.isTest).isEmpty() && jsonObject2.getString(JsonKeys.isTest).equals("1")) {
                                            values.put("isTest", Integer.parseInt(jsonObject2.getString(JsonKeys.isTest)));
                                            values.put("isTest_Update", 1);
                                            Log.e("Hello--", jsonObject2.getString(JsonKeys.isTest) + "--");
                                        } else {
                                            values.put("isTest", 0);
                                            values.put("isTest_Update", 0);
                                        }
                                        // Update only: a level with no local row is not added, but
                                        // its questions are still deleted and reinserted.
                                        database.update("McqLevelData", values, "Id=?", new String[]{jsonObject2.getString(JsonKeys.idKey)});

                                        // Deletes by level number, not by level Id. For example, a
                                        // level entry with number 4 removes every AllQuestionData
                                        // row whose levelNum is 4.
                                        database.delete("AllQuestionData", "levelNum=" + jsonObject2.getInt(JsonKeys.levelNumber), null);
                                        Log.i("DataIn:-", "update :-" + jsonObject2.getInt(JsonKeys.idKey));
                                        // Runs only on the last pass, after every listed level's
                                        // questions have been deleted. An empty results array
                                        // never reaches it, so nothing is deleted or inserted.
                                        if (j == jsonArray.length() - 1) {
                                            saveQuestions( jsonArray2,jsonArray);
                                        }
                                    }
                                    values.clear();
                                } else if (jsonObject.getInt(AppConstants.status) == 2) {
                                    CommonUtils.redirectToLogin(activeContext);
                                }
                            } catch (Exception e) {
                                if (AppConstants.defaultFlag) {
                                    Log.e("JsonException", e.toString());
                                }
                            }
                        }
                    });
                    progress.start();
                } else {
                    if (AppConstants.defaultFlag) {
                        Log.e("McqLevelUpdateError", response);
                    }
                }
        }

        // On status 1, marks each McqLevelData row named in levelUpdates with isTest_Update 1,
        // matched on its level_id.
        if (requestCode == 19) {
            if (isSuccess) {
                Log.e("MyUpdateResponce---", response.toString());
                Thread progress = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getInt(AppConstants.status) == 1) {
                                ContentValues values = new ContentValues();

                                // Loops over the levelUpdates field, not over the reply. Each
                                // entry's level_id selects one row, and an empty list changes
                                // nothing.
                                for (int j = 0; j < levelUpdates.length(); j++) {
                                    JSONObject jsonObject2 = levelUpdates.getJSONObject(j);
                                    values.put("isTest_Update", 1);
                                    database.update("McqLevelData", values, "Id=?", new String[]{jsonObject2.getString("level_id")});
                                }
                                values.clear();
                            } else if (jsonObject.getInt(AppConstants.status) == 2) {
                                // This block and codes 20 and 21 redirect with context rather than
                                // activeContext.
                                CommonUtils.redirectToLogin(context);
                            }
                        } catch (Exception e) {
                            if (AppConstants.defaultFlag) {
                                Log.e("JsonException", e.toString());
                            }
                        }
                    }
                });
                progress.start();
            } else {
                if (AppConstants.defaultFlag) {
                    Log.e("McqLevelUpdateError", response);
                }
            }
        }

        // On status 1, sets update_status 1 on each AllQuestionData row whose Id appears as
        // question_id in questionUpdates.
        if (requestCode == 20) {
            if (isSuccess) {
                Log.e("DAILYLEVEL---", response.toString());
                Thread progress = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getInt(AppConstants.status) == 1) {
                                ContentValues values = new ContentValues();
                                // The rows come from the questionUpdates field, so the reply only
                                // confirms success, and its content is not read beyond status.
                                for (int j = 0; j < questionUpdates.length(); j++) {
                                    JSONObject jsonObject2 = questionUpdates.getJSONObject(j);
                                    values.put("update_status", 1);
                                    database.update("AllQuestionData", values, "Id=?", new String[]{jsonObject2.getString("question_id")});
                                }

                                values.clear();
                            } else if (jsonObject.getInt(AppConstants.status) == 2) {
                                CommonUtils.redirectToLogin(context);
                            }
                        } catch (Exception e) {
                            if (AppConstants.defaultFlag) {
                                Log.e("JsonException", e.toString());
                            }
                        }
                    }
                });
                progress.start();
            } else {
                if (AppConstants.defaultFlag) {
                    Log.e("McqLevelUpdateError", response);
                }
            }
        }

        // On status 1, saves today's date through DateChangePrefs. No table is written.
        if (requestCode == 21) {
            if (isSuccess) {
                Thread progress = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getInt(AppConstants.status) == 1) {
                                Date currentTime = Calendar.getInstance().getTime();
                                // The pattern gives a two-digit day, a two-digit month and a
                                // four-digit year, joined by dashes, using the device's default
                                // time zone.
                                @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                                String last = sdf.format(currentTime);
                                // A new DateChangePrefs is built from context on each reply, and
                                // setLastDate receives the formatted text.
                                new DateChangePrefs(context).setLastDate(last);
                            } else if (jsonObject.getInt(AppConstants.status) == 2) {
                                CommonUtils.redirectToLogin(context);
                            }
                        } catch (Exception e) {
                            if (AppConstants.defaultFlag) {
                                Log.e("JsonException", e.toString());
                            }
                        }
                    }
                });
                progress.start();
            } else {
                if (AppConstants.defaultFlag) {
                    Log.e("UpdateGrammerError", response);
                }
            }
        }

    }

    /**
     * Handles the tagged replies. Codes 6 and 12 update main categories, code 7 inserts them and
     * code 13 upserts them. In each block the tag chooses the table: GrammarMainCat when it
     * matches AppConstants.grammar ignoring case, otherwise McqMainCat. Every block parses on a
     * new thread and follows the same status 1 and status 2 rules as deliverResult.
     */
    @Override
    public void deliverResultWithTag(int requestCode, boolean isSuccess, final String response, final String tag) {

        // Reply to request 6 from syncQuizCategories. It refreshes stored main categories by Id.
        if (requestCode == 6) {
                if (isSuccess) {

                    if (AppConstants.defaultFlag) {
                        Log.e("GetQuizAllResponce", response.toString());
                    }
                    Thread progress = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.getInt(AppConstants.status) == 1) {
                                    ContentValues values = new ContentValues();
                                    JSONArray jsonArray = jsonObject.getJSONArray(JsonKeys.results);
                                    // equalsIgnoreCase treats any other tag, including
                                    // AppConstants.mcq, as the McqMainCat case.
                                    if (tag.equalsIgnoreCase(AppConstants.grammar)) {
                                        for (int j = 0; j < jsonArray.length(); j++) {
                                            JSONObject jsonObject2 = jsonArray.getJSONObject(j);
                                            values.put("Id", jsonObject2.getInt(JsonKeys.idKey));
                                            values.put("Position", jsonObject2.getInt(JsonKeys.position));
                                            values.put("Name", jsonObject2.getString(JsonKeys.categoryName));
                                            values.put("Image", jsonObject2.getString(JsonKeys.categoryImage));
                                            values.put("ColorCode", jsonObject2.getString(JsonKeys.colorCode));
                                            values.put("Date", jsonObject2.getString(JsonKeys.lastUpdatedDate));
                                            values.put("status", jsonObject2.getInt(JsonKeys.status));
                                            // The where clause is built from getInt. Ids without a
                                            // local row change nothing.
                                            database.update("GrammarMainCat", values, "Id=" + jsonObject2.getInt(JsonKeys.idKey), null);
                                        }
                                    } else {
                                        for (int j = 0; j < jsonArray.length(); j++) {
                                            JSONObject jsonObject2 = jsonArray.getJSONObject(j);
                                            values.put("Id", jsonObject2.getInt(JsonKeys.idKey));
                                            values.put("Position", jsonObject2.getInt(JsonKeys.position));
                                            values.put("Name", jsonObject2.getString(JsonKeys.categoryName));
                                            values.put("Image", jsonObject2.getString(JsonKeys.categoryImage));
                                            values.put("ColorCode", jsonObject2.getString(JsonKeys.colorCode));
                                            values.put("Date", jsonObject2.getString(JsonKeys.lastUpdatedDate));
                                            values.put("status", jsonObject2.getInt(JsonKeys.status));
                                            // Same update as the grammar branch, applied to
                                            // McqMainCat.
                                            database.update("McqMainCat", values, "Id=" + jsonObject2.getInt(JsonKeys.idKey), null);

                                        }
                                    }
                                    values.clear();
                                } else if (jsonObject.getInt(AppConstants.status) == 2) {
                                    CommonUtils.redirectToLogin(activeContext);
                                }
                            } catch (Exception e) {
                                if (AppConstants.defaultFlag) {
                                    Log.e("JsonException", e.toString());
                                }
                            }
                        }
                    });
                    progress.start();
                } else {
                    if (AppConstants.defaultFlag) {
                        Log.e("GetQuizAllError", response);
                    }
                }
        }
        // Reply to request 7, which syncQuizCategories sends only when McqMainCat is empty. It
        // inserts the returned categories.
        if (requestCode == 7) {
                if (isSuccess) {

                    if (AppConstants.defaultFlag) {
                        Log.e("GetQuizReceiverResponce", response.toString());
                    }
            /*
             import data
             */

                    Thread progress = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.getInt(AppConstants.status) == 1) {
                                    ContentValues values = new ContentValues();
                                    JSONArray jsonArray = jsonObject.getJSONArray(JsonKeys.results);
                                    // The tag chooses the table the imported categories go into.
                                    if (tag.equalsIgnoreCase(AppConstants.grammar)) {
                                        for (int j = 0; j < jsonArray.length(); j++) {
                                            JSONObject jsonObject2 = jsonArray.getJSONObject(j);
                                            values.put("Id", jsonObject2.getInt(JsonKeys.idKey));
                                            values.put("Position", jsonObject2.getInt(JsonKeys.position));
                                            values.put("Name", jsonObject2.getString(JsonKeys.categoryName));
                                            values.put("Image", jsonObject2.getString(JsonKeys.categoryImage));
                                            values.put("ColorCode", jsonObject2.getString(JsonKeys.colorCode));
                                            values.put("Date", jsonObject2.getString(JsonKeys.lastUpdatedDate));
                                            values.put("status", jsonObject2.getInt(JsonKeys.status));
                                            // Conflicting rows are skipped, so categories already
                                            // stored keep their values.
                                            database.insertWithOnConflict("GrammarMainCat", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                                        }
                                    } else {
                                        for (int j = 0; j < jsonArray.length(); j++) {
                                            JSONObject jsonObject2 = jsonArray.getJSONObject(j);
                                            values.put("Id", jsonObject2.getInt(JsonKeys.idKey));
                                            values.put("Position", jsonObject2.getInt(JsonKeys.position));
                                            values.put("Name", jsonObject2.getString(JsonKeys.categoryName));
                                            values.put("Image", jsonObject2.getString(JsonKeys.categoryImage));
                                            values.put("ColorCode", jsonObject2.getString(JsonKeys.colorCode));
                                            values.put("Date", jsonObject2.getString(JsonKeys.lastUpdatedDate));
                                            values.put("status", jsonObject2.getInt(JsonKeys.status));
                                            // For requests from syncQuizCategories, this branch
                                            // fills McqMainCat with up to the ten rows that
                                            // request 7 asks for.
                                            database.insertWithOnConflict("McqMainCat", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                                        }
                                    }
                                    values.clear();
                                } else if (jsonObject.getInt(AppConstants.status) == 2) {
                                    CommonUtils.redirectToLogin(activeContext);
                                }
                            } catch (Exception e) {
                                if (AppConstants.defaultFlag) {
                                    Log.e("JsonException", e.toString());
                                }
                            }
                        }
                    });
                    progress.start();
                } else {
                    if (AppConstants.defaultFlag) {
                        Log.e("GetQuizReceiverError", response);
                    }
                }
        }

        // Refreshes main categories by Id on a background thread, with the id bound as a selection
        // argument.
        if (requestCode == 12) {
                if (isSuccess) {

                    if (AppConstants.defaultFlag) {
                        Log.e("GrammarUpdateResponce", response.toString());
                    }
                    Thread progress = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.getInt(AppConstants.status) == 1) {
                                    ContentValues values = new ContentValues();
                                    JSONArray jsonArray = jsonObject.getJSONArray(JsonKeys.results);
                                    if (tag.equalsIgnoreCase(AppConstants.grammar)) {
                                        for (int j = 0; j < jsonArray.length(); j++) {
                                            JSONObject jsonObject2 = jsonArray.getJSONObject(j);
                                            values.put("Id", jsonObject2.getInt(JsonKeys.idKey));
                                            values.put("Position", jsonObject2.getInt(JsonKeys.position));
                                            values.put("Name", jsonObject2.getString(JsonKeys.categoryName));
                                            values.put("Image", jsonObject2.getString(JsonKeys.categoryImage));
                                            values.put("ColorCode", jsonObject2.getString(JsonKeys.colorCode));
                                            values.put("Date", jsonObject2.getString(JsonKeys.lastUpdatedDate));
                                            values.put("status", jsonObject2.getInt(JsonKeys.status));
                                            // The id is passed as text. A category not stored
                                            // locally changes nothing here.
                                            database.update("GrammarMainCat", values, "Id=?",
                                                    new String[]{jsonObject2.getString(JsonKeys.idKey)});
                                        }
                                    } else {
                                        for (int j = 0; j < jsonArray.length(); j++) {
                                            JSONObject jsonObject2 = jsonArray.getJSONObject(j);
                                            values.put("Id", jsonObject2.getInt(JsonKeys.idKey));
                                            values.put("Position", jsonObject2.getInt(JsonKeys.position));
                                            values.put("Name", jsonObject2.getString(JsonKeys.categoryName));
                                            values.put("Image", jsonObject2.getString(JsonKeys.categoryImage));
                                            values.put("ColorCode", jsonObject2.getString(JsonKeys.colorCode));
                                            values.put("Date", jsonObject2.getString(JsonKeys.lastUpdatedDate));
                                            values.put("status", jsonObject2.getInt(JsonKeys.status));
                                        }
                                    }
                                    values.clear();
                                } else if (jsonObject.getInt(AppConstants.status) == 2) {
                                    CommonUtils.redirectToLogin(activeContext);
                                }
                            } catch (Exception e) {
                                if (AppConstants.defaultFlag) {
                                    Log.e("JsonException", e.toString());
                                }
                            }
                        }
                    });
                    progress.start();
                } else {
                    if (AppConstants.defaultFlag) {
                        Log.e("GrammarUpdateError", response);
                    }
                }
        }
        // In the grammar branch, it upserts GrammarMainCat. In the other branch, it inserts into
        // McqMainCat with conflicts ignored.
        if (requestCode == 13) {
                if (isSuccess) {

                    if (AppConstants.defaultFlag) {
                        Log.e("GrammarReceverResponce", response.toString());
                    }
            /*
             import data
             */

                    Thread progress = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.getInt(AppConstants.status) == 1) {
                                    ContentValues values = new ContentValues();
                                    JSONArray jsonArray = jsonObject.getJSONArray(JsonKeys.results);
                                    if (tag.equalsIgnoreCase(AppConstants.grammar)) {
                                        for (int j = 0; j < jsonArray.length(); j++) {
                                            JSONObject jsonObject2 = jsonArray.getJSONObject(j);
                                            values.put("Id", jsonObject2.getInt(JsonKeys.idKey));
                                            values.put("Position", jsonObject2.getInt(JsonKeys.position));
                                            values.put("Name", jsonObject2.getString(JsonKeys.categoryName));
                                            values.put("Image", jsonObject2.getString(JsonKeys.categoryImage));
                                            values.put("ColorCode", jsonObject2.getString(JsonKeys.colorCode));
                                            values.put("Date", jsonObject2.getString(JsonKeys.lastUpdatedDate));
                                            values.put("status", jsonObject2.getInt(JsonKeys.status));
                                            // For an id already stored, n is 1 and the row is
                                            // overwritten. For an unknown id, n is 0 and the
                                            // insert below adds it.
                                            int n = database.update("GrammarMainCat", values, "Id=?",
                                                    new String[]{jsonObject2.getString(JsonKeys.idKey)});
                                            if (n == 0) {
                                                database.insertWithOnConflict("GrammarMainCat", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                                            }
                                        }

                                    } else {
                                        for (int j = 0; j < jsonArray.length(); j++) {
                                            JSONObject jsonObject2 = jsonArray.getJSONObject(j);
                                            values.put("Id", jsonObject2.getInt(JsonKeys.idKey));
                                            values.put("Position", jsonObject2.getInt(JsonKeys.position));
                                            values.put("Name", jsonObject2.getString(JsonKeys.categoryName));
                                            values.put("Image", jsonObject2.getString(JsonKeys.categoryImage));
                                            values.put("ColorCode", jsonObject2.getString(JsonKeys.colorCode));
                                            values.put("Date", jsonObject2.getString(JsonKeys.lastUpdatedDate));
                                            values.put("status", jsonObject2.getInt(JsonKeys.status));
                                            // This branch only inserts, so McqMainCat rows already
                                            // stored keep their values, and new ids are added.
                                            database.insertWithOnConflict("McqMainCat", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                                        }
                                    }
                                    values.clear();
                                } else if (jsonObject.getInt(AppConstants.status) == 2) {
                                    CommonUtils.redirectToLogin(activeContext);
                                }
                            } catch (Exception e) {
                                if (AppConstants.defaultFlag) {
                                    Log.e("JsonException", e.toString());
                                }
                            }
                        }
                    });
                    progress.start();
                } else {
                    if (AppConstants.defaultFlag) {
                        Log.e("GrammarReceverError", response);
                    }
                }
        }


    }

}
