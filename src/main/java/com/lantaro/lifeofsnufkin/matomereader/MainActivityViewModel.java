/*
 * Supplies the app management data to observers as LiveData. Each load first checks MyCache, and
 * on a miss fetches the server's JSON on a LoadThread. A network result is parsed, written back to
 * the cache and to DataManager's stored copy, then posted. A failed fetch or parse posts the copy
 * DataManager already holds. getValue falls back to that stored copy, parsed once into
 * mSubAppManagementData, while mData has no value.
 */
package com.lantaro.lifeofsnufkin.matomereader;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.Gson;
import com.lantaro.lifeofsnufkin.matomereader.data.DataManager;
import com.lantaro.lifeofsnufkin.matomereader.data.MyCache;
import com.lantaro.lifeofsnufkin.matomereader.http.AppManagementData;
import com.lantaro.lifeofsnufkin.matomereader.http.ServerInfo;
import com.lantaro.lifeofsnufkin.matomereader.util.CancelableThread;

import org.jsoup.Connection;
import org.jsoup.Jsoup;

public class MainActivityViewModel extends ViewModel {

	/**
	 * Relative path, appended to ServerInfo.getMasterUrl() when the request URL is built.
	 */
	private static final String SERVER_URL = "files/app_management_data.json";
	private static final String SERVER_URL_DEBUG = "files/app_management_data_debug.json";
	private static final String CACHE_NAME = "appmanage";

	private final MutableLiveData<AppManagementData> mData = new MutableLiveData<>();
	private AppManagementData mSubAppManagementData;
	private LoadThread mLoadThread;

	public MainActivityViewModel() {
	}

	private AppManagementData getSubAppManagementData() {
		if (mSubAppManagementData == null) {
			mSubAppManagementData = new Gson().fromJson(DataManager.getInstance().getAppManagementData(), AppManagementData.class);
		}
		return mSubAppManagementData;
	}

	/**
	 * Every call starts a new load, so repeated calls can restart a fetch that is already running.
	 */
	public LiveData<AppManagementData> getData() {
		getSubAppManagementData();
		loadData();
		return mData;
	}

	public AppManagementData getValue() {
		AppManagementData value;
		synchronized (mData) {
			value = mData.getValue();
		}
		// mData stays null until a posted value has been applied, so early callers get the locally
		// stored copy instead.
		if (value == null) {
			value = getSubAppManagementData();
		}
		return value;
	}

	private void loadData() {
		String result = MyCache.getCache(CACHE_NAME, 10L);
		// A null result from MyCache means no usable cached entry, so the server is asked instead.
		if (result == null) {
			// The earlier fetch is cancelled before mLoadThread is replaced, so only one
			// LoadThread is tracked.
			if (mLoadThread != null) {
				mLoadThread.cancel();
			}
			mLoadThread = new LoadThread();
			mLoadThread.start();
		} else {
			onLoadSuccess(result);
		}
	}

	private void onLoadSuccess(String result) {
		AppManagementData appManagementData;
		try {
			appManagementData = new Gson().fromJson(result, AppManagementData.class);
		} catch (Exception e) {
			onLoadFailed();
			return;
		}
		// Only a network result reaches here with mLoadThread set, so a cache hit is never saved
		// back and its age in the cache is not reset.
		if (mLoadThread != null) {
			// The cache and DataManager receive Gson's re-serialised form of the parsed object,
			// not the raw response body.
			String json = new Gson().toJson(appManagementData);
			MyCache.saveCache(CACHE_NAME, json.getBytes());
			mLoadThread = null;

			DataManager preferenceManager = DataManager.getInstance();
			preferenceManager.edit();
			preferenceManager.setAppManagementData(json);
			preferenceManager.commit();
		}
		synchronized (mData) {
			// postValue is used because this can be reached from the LoadThread rather than the
			// main thread.
			mData.postValue(appManagementData);
		}
	}

	private void onLoadFailed() {
		mLoadThread = null;
		AppManagementData appManagementData =
				new Gson().fromJson(DataManager.getInstance().getAppManagementData(), AppManagementData.class);
		synchronized (mData) {
			mData.postValue(appManagementData);
		}
	}

	private class LoadThread extends CancelableThread<String> {

		@Override
		protected String processAsync() {
			String url = ServerInfo.getMasterUrl() + SERVER_URL;
			Connection connection = Jsoup.connect(url);
			connection.method(Connection.Method.GET);
			connection.ignoreContentType(true);
			String result = null;
			try {
				// Any request failure leaves result null, which resultAsync treats as a failed
				// load.
				result = connection.execute().body();
			} catch (Exception ignored) {
			}
			return result;
		}

		@Override
		protected void resultAsync(String result) {
			// A null or empty body counts as failure, so DataManager's stored copy is posted
			// instead.
			if (TextUtils.isEmpty(result)) {
				onLoadFailed();
			} else {
				onLoadSuccess(result);
			}
		}
	}
}
