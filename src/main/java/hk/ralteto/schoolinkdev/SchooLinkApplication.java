/*
 * Sets up process-wide services at start: the ActiveAndroid database, the API HTTP client, a
 * single-threaded scheduler, the image loader and emoji fonts. It lazily caches the default
 * customer info and an analytics tracker for other components, and offers a connectivity check.
 * onTerminate releases the cached customer, the scheduler and the database.
 */
package hk.ralteto.schoolinkdev;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.core.provider.FontRequest;
import androidx.emoji2.text.EmojiCompat;
import androidx.emoji2.text.FontRequestEmojiCompatConfig;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import com.activeandroid.Configuration;
import com.activeandroid.ActiveAndroid;

import hk.ralteto.schoolinkdev.models.CustomerInfo;
import hk.ralteto.schoolinkdev.network.APIHttpClient;
import hk.ralteto.schoolinkdev.network.ApiClientManager;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class SchooLinkApplication extends MultiDexApplication {
	public Tracker analytics;
	public ScheduledExecutorService scheduler;
	public CustomerInfo customerInfo = null;

	/**
	 * Loads the default customer on first use and keeps it; if that lookup returns null, the next
	 * call tries again.
	 */
	public final CustomerInfo getCustomerInfo() {
		if (this.customerInfo == null)
			this.customerInfo = CustomerInfo.getDefaultCustomer(this);
		return this.customerInfo;
	}

	@Override
	public final void attachBaseContext(Context base) {
		// MultiDex must be installed on the base context before classes are loaded from secondary
		// dex files.
		MultiDex.install(base);
		super.attachBaseContext(base);
	}

	/**
	 * Synchronized so that concurrent first calls create only one tracker, built from the
	 * ga_trackingId string.
	 */
	public final synchronized Tracker getAnalytics() {
		if (this.analytics == null) {
			this.analytics = GoogleAnalytics.getInstance(this).newTracker(getString(R.string.ga_trackingId));
		}
		return this.analytics;
	}

	public final boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// A network that is still connecting counts as available; no active network gives false.
		return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
	}

	@Override
	public final void onCreate() {
		super.onCreate();
		ActiveAndroid.initialize(Configuration.create(this));
		APIHttpClient client = APIHttpClient.getInstance();
		client.getClass();
		APIHttpClient.init(this);
		ApiClientManager manager = ApiClientManager.getInstance();
		manager.getClass();
		APIHttpClient.init(this);
		scheduler = Executors.newSingleThreadScheduledExecutor();

		Context context = getApplicationContext();
		DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
		// Images load at thread priority 3, with the newest request first (LIFO), and each image
		// is kept in memory at only one size; disk cache files are named by MD5 hash.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(3)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.defaultDisplayImageOptions(imageOptions)
				.build();
		ImageLoader.getInstance().init(config);

		// Emoji come from a downloadable font, fetched through the Play services font provider and
		// checked against the certificates in the given array; replace-all makes EmojiCompat draw
		// every emoji with it, not only those the system font lacks.
		FontRequest fontRequest = new FontRequest("com.google.android.gms.fonts", "com.google.android.gms",
				"Noto Color Emoji Compat", R.array.com_google_android_gms_fonts_certs);
		Context applicationContext = this.getApplicationContext();
		EmojiCompat.Config emojiConfig = new FontRequestEmojiCompatConfig(applicationContext, fontRequest);
		emojiConfig.setReplaceAll(true);
		EmojiCompat.init(emojiConfig);
	}

	@Override
	public final void onTerminate() {
		super.onTerminate();
		customerInfo = null;
		scheduler.shutdown();
		ActiveAndroid.dispose();
	}
}
