/*
 * Shows notification messages stored in the local SQLite table AllMsg, highest MsgId first, and
 * keeps that table in step with the server's getMessageAll endpoint. Server replies are written
 * into the table, and the shown list is filled only by reading the table back. Request code 57
 * asks for messages after a given id and inserts them. Request code 58 sends the stored id range
 * and latest update time, rewrites the returned rows, then chains a code 57 fetch. Shown rows are
 * mirrored into AppController2's shared messageList, and its messagesLoaded flag stops the
 * empty-table server fallback from repeating.
 */
package com.ixdetix.english.activity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.WindowManager;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixdetix.english.AppController2;
import com.ixdetix.english.OnLoadMoreListener;
import com.ixdetix.english.R;
import com.ixdetix.english.base.BaseActivity;
import com.ixdetix.english.adapter.MessageListAdapter;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.constants.JsonKeys;
import com.ixdetix.english.database.AngelDatabaseHelper;
import com.ixdetix.english.model.TestResult;
import com.ixdetix.english.network.ApiClient;
import com.ixdetix.english.network.ApiConfig;
import com.ixdetix.english.network.ApiResponseHandler;
import com.ixdetix.english.utils.CommonUtils;

import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationActivity extends BaseActivity implements ApiResponseHandler {

	/**
	 * Rows currently shown, highest MsgId first, handed to the adapter; while a load-more is
	 * pending, a null entry at the end stands for the loading row.
	 */
	private LinkedList<TestResult> messages = new LinkedList<>();
	private MessageListAdapter adapter;
	/**
	 * onLoadMore acts only while this is false; the delayed load-more task sets it true, and
	 * loadMessagesFromDb clears it again at its end.
	 */
	private Boolean loadMoreEnabled = false;
	private SwipeRefreshLayout swipeRefresh = null;
	/**
	 * Stored by refreshMessages and used as the page size of the fetch that follows a code 58
	 * reply.
	 */
	private int pageSize = 200;
	private RecyclerView recyclerView;

	private void setupRecyclerView() {
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		adapter = new MessageListAdapter(NotificationActivity.this, messages, recyclerView);
		recyclerView.setAdapter(adapter);
	}

	/**
	 * With nothing shown, this asks for 200 messages after id 0 directly. Otherwise it sends the
	 * stored id range first, and the code 58 reply then fetches newer messages.
	 */
	private void refreshMessages(int limit) {
		pageSize = limit;
		if (messages.size() == 0) {
			Log.e("TAG", "onCreate: 10");
			fetchMessages(0, 200);
		} else {
			Log.e("TAG", "onCreate: 11");
			fetchMessageUpdates();
		}
	}

	/**
	 * Rebuilds the shown list from the table: up to limit rows with MsgStatus 0, highest MsgId
	 * first, from offset 0. For example, limit 300 with 250 matching rows shows all 250.
	 */
	private void loadMessagesFromDb(int limit) {
		AngelDatabaseHelper helper = new AngelDatabaseHelper(NotificationActivity.this);
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor msgs = db.rawQuery("SELECT MsgId,MsgContentImg,MsgTitle,MsgDetail,MsgCreateDate,MsgRead FROM AllMsg WHERE MsgStatus = 0  ORDER BY MsgId DESC LIMIT 0,'"
				+ limit + "'", null);
		// Both lists are cleared first, so a reload replaces the rows rather than appending to
		// them.
		messages.clear();
		AppController2.getInstance().messageList.clear();
		if (msgs.getCount() != 0 && msgs != null) {
			Log.e("TAG", "onCreate: 4");
			while (msgs.moveToNext()) {
				TestResult d = new TestResult();
				// Columns are read by their position in the SELECT list above, so the two must
				// change together.
				d.setMsgId(msgs.getInt(0));
				d.setContentImg(msgs.getString(1));
				d.setTitle(msgs.getString(2));
				d.setDetail(msgs.getString(3));
				d.setCreateDate(msgs.getString(4));
				d.setRead(msgs.getInt(5));
				messages.add(d);
				AppController2.getInstance().messageList.add(d);
			}
		} else {
			// Nothing stored yet: fetch once from the server
			if (!AppController2.getInstance().messagesLoaded) {
				// The flag is raised before the request, so later empty reloads, such as each
				// onResume, do not send the same fallback request again.
				AppController2.getInstance().messagesLoaded = true;
				Log.e("TAG", "onCreate: 3");
				refreshMessages(200);
			}
		}
		// The adapter is notified in both branches, so an emptied list also clears the screen.
		adapter.notifyDataSetChanged();
		adapter.setLoaded();
		adapter.refresh();
		loadMoreEnabled = false;
		// Marks the first load as done even when rows were found, so a later empty table does not
		// start the server fallback.
		if (!AppController2.getInstance().messagesLoaded) {
			AppController2.getInstance().messagesLoaded = true;
		}
		msgs.close();
		db.close();
		helper.close();
	}

	/**
	 * Asks getMessageAll for up to pageSize messages after lastId, sending both as decimal
	 * strings; the reply comes back in deliverResult with code 57.
	 */
	private void fetchMessages(int lastId, int pageSize) {
		// Fetch Messages
		HashMap<String, String> msgMap = new HashMap<>();
		msgMap.put(AppConstants.lastId, "" + lastId);
		msgMap.put(AppConstants.limit, "" + pageSize);

		ApiClient.sendRequestWithCallbackAsync(ApiConfig.baseUrl + "getMessageAll", "POST", msgMap,
				57, this, this);
	}

	/**
	 * Sends the lowest MsgId, the highest MsgId and the MsgUpdateDate that sorts last, taken
	 * across all rows whatever their MsgStatus, with a limit of 100 under code 58. On an empty
	 * table the ids stay 0 and the date stays empty.
	 */
	private void fetchMessageUpdates() {
		// Fetch Updated Messages
		AngelDatabaseHelper helper = new AngelDatabaseHelper(NotificationActivity.this);
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor msgsInitial = db.rawQuery("SELECT MsgId,MsgUpdateDate FROM AllMsg ORDER BY MsgId ASC LIMIT 1", null);
		Cursor msgsEnd = db.rawQuery("SELECT MsgId,MsgUpdateDate FROM AllMsg ORDER BY MsgId DESC LIMIT 1", null);
		Cursor msgsLastUpdated = db.rawQuery("SELECT MsgUpdateDate,MsgId FROM AllMsg ORDER BY MsgUpdateDate DESC LIMIT 1", null);

		int firstBlockId = 0;
		int lastBlockId = 0;
		String lastUpdatedDate = "";

		if (msgsInitial.getCount() != 0 && msgsInitial != null) {
			// Each query has LIMIT 1, so each loop reads at most one row.
			while (msgsInitial.moveToNext()) {
				firstBlockId = msgsInitial.getInt(0);
			}
		}
		if (msgsEnd.getCount() != 0 && msgsEnd != null) {
			while (msgsEnd.moveToNext()) {
				lastBlockId = msgsEnd.getInt(0);
			}
		}
		if (msgsLastUpdated.getCount() != 0 && msgsLastUpdated != null) {
			while (msgsLastUpdated.moveToNext()) {
				lastUpdatedDate = msgsLastUpdated.getString(0);
			}
		}
		// All cursors and the database are closed before the request is sent, so nothing stays
		// open while the reply is awaited.
		msgsInitial.close();
		msgsEnd.close();
		msgsLastUpdated.close();
		db.close();
		helper.close();

		HashMap<String, String> msgMap = new HashMap<>();
		msgMap.put(AppConstants.firstIdBlock, "" + firstBlockId);
		msgMap.put(AppConstants.lastIdBlock, "" + lastBlockId);
		msgMap.put(AppConstants.lastUpdatedTime, lastUpdatedDate);
		msgMap.put(AppConstants.limit, "100");

		ApiClient.sendRequestWithCallbackAsync(ApiConfig.baseUrl + "getMessageAll", "POST", msgMap,
				58, this, this);
	}

	private void setupSwipeRefresh() {
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The spinner stops at once; the refresh itself goes through the asynchronous
				// request and its reply.
				swipeRefresh.setRefreshing(false);
				Log.e("TAG", messages.size() == 0 ? "onCreate: 5" : "onCreate: 6");
				refreshMessages(200);
			}
		});
	}

	private void setupLoadMore() {
		adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// Appends a placeholder row, then swaps it for a wider reload from the table.
				if (!loadMoreEnabled) {
					// null item shows the loading row
					messages.add(null);
					adapter.notifyItemInserted(messages.size() - 1);

					// Runs 100 ms later on this thread's looper.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							loadMoreEnabled = true;
							messages.remove(messages.size() - 1);
							// After the last item is removed, size equals that item's former
							// index, which is why it is the index passed here.
							adapter.notifyItemRemoved(messages.size());
							if (messages.size() == 0) {
								Log.e("TAG", "onCreate: 7");
								loadMessagesFromDb(200);
							} else {
								Log.e("TAG", "onCreate: 8");
								// Widens the window by 100 rows: with 200 shown, up to 300 are
								// reloaded.
								loadMessagesFromDb(messages.size() + 100);
							}
						}
					}, 100);
				}
			}
		});
	}

	private void bindViews() {
		swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_msg_list);
		recyclerView = (RecyclerView) findViewById(R.id.recycle_msg_list);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FLAG_SECURE keeps the window's content out of screenshots and non-secure displays.
		if (Build.VERSION.SDK_INT >= 11) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
					WindowManager.LayoutParams.FLAG_SECURE);
		}

		setContentView(R.layout.activity_notification);
		setupToolbar();
		bindViews();

		setupRecyclerView();

		// Online, a full fetch starts. onResume, which runs after onCreate, reloads from the table
		// in both cases, so stored rows appear before the reply.
		if (CommonUtils.isNetworkConnected(this)) {
			Log.e("TAG", "onCreate: 1");
			fetchMessages(0, 200);
		} else {
			Log.e("TAG", "onCreate: 2");
			loadMessagesFromDb(200);
		}

		// The listeners are attached only after setupRecyclerView has created the adapter they
		// use.
		setupLoadMore();
		setupSwipeRefresh();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		Log.e("TAG", "onCreate: 9");
		// Reloads from the table each time the screen comes back to the front.
		loadMessagesFromDb(200);
		super.onResume();
	}

	@Override
	public void deliverResult(int code, boolean success, String data) {
		if (code == 57) {

			if (success) {
				if (AppConstants.defaultFlag) Log.e("getMessageAllResponce", data.toString());
				try {

					JSONObject obj = new JSONObject(data);
					// Status 1 carries results to store, and status 2 sends the user to login. Any
					// other status changes nothing.
					if (obj.getInt(AppConstants.status) == 1) {

						SQLiteOpenHelper helper = AngelDatabaseHelper.getInstance(getApplicationContext());
						SQLiteDatabase mMessageDatabase = helper.getWritableDatabase();

						// One ContentValues is reused for all results; every key is put again on
						// each pass, so no value carries over from the previous message.
						ContentValues contentValues = new ContentValues();
						JSONArray mResultsJsonArray = obj.getJSONArray(JsonKeys.results);

						for (int i = 0; i < mResultsJsonArray.length(); i++) {
							JSONObject infoDataObj = mResultsJsonArray.getJSONObject(i);

							contentValues.put("MsgId", infoDataObj.getInt(JsonKeys.idKey));
							contentValues.put("MsgTitle", infoDataObj.getString(JsonKeys.title));
							contentValues.put("MsgDetail", infoDataObj.getString(JsonKeys.description));
							contentValues.put("MsgContentImg", infoDataObj.getString(JsonKeys.image));

							contentValues.put("MsgCreateDate", infoDataObj.getString(JsonKeys.createdDate));
							contentValues.put("MsgUpdateDate", infoDataObj.getString(JsonKeys.lastUpdatedDate));
							contentValues.put("MsgStatus", infoDataObj.getInt(JsonKeys.status));
							// New rows start unfavourited.
							contentValues.put("MsgFavourite", 0);
							// CONFLICT_IGNORE skips a row that breaks a table constraint and
							// leaves the stored row unchanged.
							mMessageDatabase.insertWithOnConflict("AllMsg", null, contentValues, SQLiteDatabase.CONFLICT_IGNORE);

						}
						contentValues.clear();
						// Grows the window by 100 rows: with 200 shown, up to 300 are reloaded.
						loadMessagesFromDb(100 + messages.size());


					} else if (obj.getInt(AppConstants.status) == 2) {
						CommonUtils.redirectToLogin(this);
					}

				} catch (Exception e) {
					if (AppConstants.defaultFlag) Log.e("JsonException", e.toString());
				}
			} else {
				if (AppConstants.defaultFlag) Log.e("getMessageAllError", data);
			}
		}

		if (code == 58) {
			if (success) {
				if (AppConstants.defaultFlag) Log.e("getMessageAllUpResponce", data.toString());
				try {

					JSONObject obj = new JSONObject(data);
					if (obj.getInt(AppConstants.status) == 1) {

						SQLiteOpenHelper helper = AngelDatabaseHelper.getInstance(getApplicationContext());
						SQLiteDatabase mMessageDatabase = helper.getWritableDatabase();

						ContentValues contentValues = new ContentValues();
						JSONArray mResultsArray = obj.getJSONArray(JsonKeys.results);
						for (int i = 0; i < mResultsArray.length(); i++) {
							JSONObject infoDataObj = mResultsArray.getJSONObject(i);
							contentValues.put("MsgId", infoDataObj.getInt(JsonKeys.idKey));
							contentValues.put("MsgTitle", infoDataObj.getString(JsonKeys.title));
							contentValues.put("MsgDetail", infoDataObj.getString(JsonKeys.description));
							contentValues.put("MsgContentImg", infoDataObj.getString(JsonKeys.image));
							contentValues.put("MsgCreateDate", infoDataObj.getString(JsonKeys.createdDate));
							contentValues.put("MsgUpdateDate", infoDataObj.getString(JsonKeys.lastUpdatedDate));
							contentValues.put("MsgStatus", infoDataObj.getInt(JsonKeys.status));
							// update only changes rows already stored, and it leaves MsgFavourite
							// untouched because that key is not put here. Messages the table lacks
							// are left to the fetch that follows.
							mMessageDatabase.update("AllMsg", contentValues, "MsgId=" + infoDataObj.getInt(JsonKeys.idKey), null);
						}
						contentValues.clear();
						// Chains the fetch for newer messages. The first shown item has the
						// highest MsgId, so its id is sent as lastId; with none shown, 0 is sent.
						if (messages.size() == 0) {
							fetchMessages(0, pageSize);
						} else {
							fetchMessages(messages.getFirst().getMsgId(), pageSize);
						}
					} else if (obj.getInt(AppConstants.status) == 2) {
						CommonUtils.redirectToLogin(this);
					}
				} catch (Exception e) {
					if (AppConstants.defaultFlag) Log.e("JsonException", e.toString());
				}
			} else {
				if (AppConstants.defaultFlag) Log.e("getMessageAllUpError", data);
			}
		}
	}


	@Override
	public void deliverResultWithTag(int code, boolean success, String data, String tag) {

	}

	protected void setupToolbar() {
		Toolbar toolbar = findViewById(R.id.common_toolbar);
		toolbar.setTitle("Notification");
		setSupportActionBar(toolbar);
		// Home-as-up sends the toolbar's back arrow to onOptionsItemSelected as android.R.id.home.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}
}
