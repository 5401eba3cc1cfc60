package hk.ralteto.schoolinkdev;

import analytics.AnalyticsManager;
import analytics.AnalyticsTracker;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.multidex.MultiDexApplication;

import bootstrap.MultiDexInstaller;

import builders.ConfigBuilder;

import cache.MemoryCache;

import cachewrappers.KeyedMemoryCache;

import checks.Checks;

import com.google.android.gms.internal.gtm.zzbv;

import database.DatabaseConfig;
import database.DatabaseTransaction;

import diskcache.UnlimitedDiskCache;

import downloaders.ImageDownloader;

import emoji.EmojiConfig;
import emoji.EmojiSupport;

import executors.ExecutorFactory;

import factories.DefaultFactory;

import fonts.FontFetcher;

import generators.MultiGenerator;

import hk.ralteto.schoolinkdev.models.CustomerInfo;
import hk.ralteto.schoolinkdev.network.APIHttpClient;
import hk.ralteto.schoolinkdev.network.ApiClientManager;

import imagecallbacks.ViewImageCallback;

import imageloader.ImageLoader;
import imageloader.ImageOptions;
import imageloader.ImageOptionsBuilder;
import imageloader.LoaderConfig;
import imageloader.LoaderConfigBuilder;
import imageloader.LoaderEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import logging.AppConfig;

import memorycache.LruMemoryCache;

import naming.FileNameGenerator;

import utils.StorageUtil;

public class SchooLinkApplication extends MultiDexApplication {
	public AnalyticsTracker analytics;
	public ScheduledExecutorService scheduler;
	public CustomerInfo customerInfo = null;

	/**
	 * Loaded on first use and kept until onTerminate clears it. If getDefaultCustomer returns
	 * null, the next call tries again.
	 */
	public final CustomerInfo getCustomerInfo() {
		if (this.customerInfo == null)
			this.customerInfo = CustomerInfo.getDefaultCustomer(this);
		return this.customerInfo;
	}

	@Override
	public final void attachBaseContext(Context base) {
		// Secondary dex files are installed before anything else runs, so classes in them can be
		// loaded later.
		MultiDexInstaller.install(base);
		super.attachBaseContext(base);
	}

	/**
	 * Synchronized so concurrent first calls create only one tracker.
	 */
	public final synchronized AnalyticsTracker getAnalytics() {
		if (this.analytics == null) {
			ArrayList pendingTasks = AnalyticsManager.pendingTasks;
			this.analytics = zzbv.zzg(this).zzc().P();
		}
		return this.analytics;
	}

	public final boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService("connectivity");
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// A null active network means no connection. A network that is still connecting counts as
		// available.
		return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
	}

	@Override
	public final void onCreate() {
		super.onCreate();
		DatabaseTransaction.initialize(DatabaseConfig.create(this));
		APIHttpClient client = APIHttpClient.getInstance();
		client.getClass();
		APIHttpClient.init(this);
		ApiClientManager manager = ApiClientManager.getInstance();
		manager.getClass();
		APIHttpClient.init(this);
		// Single thread, so tasks run one at a time in submission order. Shut down in onTerminate.
		scheduler = Executors.newSingleThreadScheduledExecutor();

		Context context = getApplicationContext();
		ImageOptionsBuilder optionsBuilder = new ImageOptionsBuilder();
		optionsBuilder.cacheInMemory = true;
		optionsBuilder.cacheOnDisk = true;
		optionsBuilder.considerExifParams = true;
		ImageOptions imageOptions = new ImageOptions(optionsBuilder);

		LoaderConfigBuilder imageLoaderConfigurationBuilder = new LoaderConfigBuilder();
		imageLoaderConfigurationBuilder.taskExecutor = null;
		imageLoaderConfigurationBuilder.taskExecutorForCachedImages = null;
		imageLoaderConfigurationBuilder.customExecutor = false;
		imageLoaderConfigurationBuilder.customExecutorForCachedImages = false;
		// These start values are partly overwritten below. The last assignment before the
		// LoaderConfig is built is the one that applies.
		imageLoaderConfigurationBuilder.threadPriority = 3;
		imageLoaderConfigurationBuilder.denyCacheImageMultipleSizesInMemory = false;
		imageLoaderConfigurationBuilder.tasksProcessingType = 1;
		imageLoaderConfigurationBuilder.memoryCache = null;
		imageLoaderConfigurationBuilder.diskCache = null;
		imageLoaderConfigurationBuilder.diskCacheFileNameGenerator = null;
		imageLoaderConfigurationBuilder.downloader = null;
		imageLoaderConfigurationBuilder.defaultDisplayImageOptions = null;
		Context appContext = context.getApplicationContext();
		imageLoaderConfigurationBuilder.context = appContext;

		if (imageLoaderConfigurationBuilder.taskExecutor != null || imageLoaderConfigurationBuilder.taskExecutorForCachedImages != null) {
			AppConfig.warn("threadPoolSize(), threadPriority() and tasksProcessingOrder() calls can overlap taskExecutor() and taskExecutorForCachedImages() calls.");
		}

		imageLoaderConfigurationBuilder.threadPriority = 3;
		imageLoaderConfigurationBuilder.denyCacheImageMultipleSizesInMemory = true;
		MultiGenerator md5Generator = new MultiGenerator(7);

		if (imageLoaderConfigurationBuilder.diskCache != null) {
			AppConfig.warn("diskCache() and diskCacheFileNameGenerator() calls overlap each other");
		}

		// Because a name generator is set here, the DefaultFactory fallback in the disk cache
		// block is never used.
		imageLoaderConfigurationBuilder.diskCacheFileNameGenerator = md5Generator;
		if (imageLoaderConfigurationBuilder.taskExecutor != null || imageLoaderConfigurationBuilder.taskExecutorForCachedImages != null) {
			AppConfig.warn("threadPoolSize(), threadPriority() and tasksProcessingOrder() calls can overlap taskExecutor() and taskExecutorForCachedImages() calls.");
		}

		imageLoaderConfigurationBuilder.tasksProcessingType = 2;
		imageLoaderConfigurationBuilder.defaultDisplayImageOptions = imageOptions;

		if (imageLoaderConfigurationBuilder.taskExecutor == null) {
			// Regular and cached-image executors each get 3 as their first argument. The
			// cached-image executor also receives the tasksProcessingType set above.
			imageLoaderConfigurationBuilder.taskExecutor = ExecutorFactory.createExecutor(3, imageLoaderConfigurationBuilder.threadPriority, 2);
		} else {
			imageLoaderConfigurationBuilder.customExecutor = true;
		}

		if (imageLoaderConfigurationBuilder.taskExecutorForCachedImages == null) {
			imageLoaderConfigurationBuilder.taskExecutorForCachedImages = ExecutorFactory.createExecutor(3, imageLoaderConfigurationBuilder.threadPriority, imageLoaderConfigurationBuilder.tasksProcessingType);
		} else {
			imageLoaderConfigurationBuilder.customExecutorForCachedImages = true;
		}

		if (imageLoaderConfigurationBuilder.diskCache == null) {
			if (imageLoaderConfigurationBuilder.diskCacheFileNameGenerator == null) {
				imageLoaderConfigurationBuilder.diskCacheFileNameGenerator = new DefaultFactory(7);
			}

			FileNameGenerator fileNameGenerator = imageLoaderConfigurationBuilder.diskCacheFileNameGenerator;
			File reserveBase = StorageUtil.getCacheDirectory(appContext, false);
			File individualDir = new File(reserveBase, "uil-images");
			File reserveDir;
			// The reserve directory is a "uil-images" folder when it exists or can be created.
			// Otherwise it is the cache root itself.
			if ((individualDir.exists() || individualDir.mkdir())) {
				reserveDir = individualDir;
			} else {
				reserveDir = reserveBase;
			}
			File cacheDir = StorageUtil.getCacheDirectory(appContext, true);
			imageLoaderConfigurationBuilder.diskCache = new UnlimitedDiskCache(cacheDir, reserveDir, fileNameGenerator);
		}

		if (imageLoaderConfigurationBuilder.memoryCache == null) {
			ActivityManager activityManager = (ActivityManager) appContext.getSystemService("activity");
			int memoryCacheSize = activityManager.getMemoryClass();
			// large heap requested in the manifest
			if ((appContext.getApplicationInfo().flags & 0x100000) != 0) {
				memoryCacheSize = activityManager.getLargeMemoryClass();
			}
			// One eighth of the memory class in bytes. For example, a class of 256 gives 1048576 *
			// 256 / 8 = 33554432 bytes (32 MiB). The product is an int, so it stays positive only
			// for classes below 2048.
			int cacheBytes = 1048576 * memoryCacheSize / 8;
			imageLoaderConfigurationBuilder.memoryCache = new LruMemoryCache(cacheBytes);
		}

		if (imageLoaderConfigurationBuilder.denyCacheImageMultipleSizesInMemory) {
			MemoryCache memoryCache = imageLoaderConfigurationBuilder.memoryCache;
			ViewImageCallback viewImageCallback = new ViewImageCallback(9);
			// Wrapped after the LRU cache exists, because the wrapper takes the finished cache.
			imageLoaderConfigurationBuilder.memoryCache = new KeyedMemoryCache(memoryCache, 8, viewImageCallback);
		}

		if (imageLoaderConfigurationBuilder.downloader == null) {
			imageLoaderConfigurationBuilder.downloader = new ImageDownloader(appContext, 0);
		}

		if (imageLoaderConfigurationBuilder.decoder == null) {
			imageLoaderConfigurationBuilder.decoder = new DefaultFactory(9);
		}

		if (imageLoaderConfigurationBuilder.defaultDisplayImageOptions == null) {
			ImageOptionsBuilder b = new ImageOptionsBuilder();
			imageLoaderConfigurationBuilder.defaultDisplayImageOptions = new ImageOptions(b);
		}

		LoaderConfig config = new LoaderConfig(imageLoaderConfigurationBuilder);
		ImageLoader imageLoader = ImageLoader.getInstance();
		// The first configuration wins. If the loader was already configured, this config is
		// dropped and only a warning is logged.
		synchronized (imageLoader) {
			if (imageLoader.configuration == null) {
				imageLoader.engine = new LoaderEngine(config);
				imageLoader.configuration = config;
			} else {
				AppConfig.warn("Try to initialize ImageLoader which had already been initialized before. To re-init ImageLoader with new configuration call ImageLoader.destroy() at first.");
			}
		}

		FontFetcher fontFetcher = new FontFetcher();
		Context context2 = this.getApplicationContext();
		MultiGenerator defaultGenerator = EmojiConfig.DEFAULT_GENERATOR;
		ConfigBuilder configBuilder = new ConfigBuilder();
		// The emoji config keeps the application context, not this context. replaceAll must be set
		// before init to apply.
		configBuilder.lock = new Object();
		Checks.requireNonNull(context2, "Context cannot be null");
		configBuilder.context = context2.getApplicationContext();
		configBuilder.fontFetcher = fontFetcher;
		configBuilder.generator = defaultGenerator;
		EmojiConfig emojiConfig = new EmojiConfig(configBuilder);
		emojiConfig.replaceAll = true;
		EmojiSupport.init(emojiConfig);
	}

	@Override
	public final void onTerminate() {
		// The system does not call this on production devices, so this cleanup cannot be relied on
		// there.
		super.onTerminate();
		customerInfo = null;
		scheduler.shutdown();
		DatabaseTransaction.dispose();
	}
}
