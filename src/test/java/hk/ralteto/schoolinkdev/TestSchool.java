package hk.ralteto.schoolinkdev;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.widget.EditText;

import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.constraints.trackers.Trackers;

import hk.ralteto.schoolinkdev.content.DatabaseContentProvider;
import hk.ralteto.schoolinkdev.network.APIHttpClient;
import hk.ralteto.schoolinkdev.network.ApiClientManager;
import hk.ralteto.schoolinkdev.fragments.MessagesFragment;
import hk.ralteto.schoolinkdev.fragments.login.LoginFragment;

import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import schoolserver.SchoolServer;

/**
 * Starts the program the way Android does, under Robolectric and against the school server
 * stand-in: the manifest's content providers first, then the launcher activity.
 */
public final class TestSchool {
	public static SchoolServer server() throws Exception {
		return SchoolServer.start();
	}

	/** The server stand-in and the manifest's content providers, as at process start. */
	public static void startApp() throws Exception {
		server();
		// Each test's app gets its own start: androidx.startup and WorkManager keep the first in statics.
		ReflectionHelpers.setStaticField(AppInitializer.class, "sInstance", null);
		ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDefaultInstance", null);
		ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDelegatedInstance", null);
		Trackers.setInstance(null);
		// The app runs in its main process on a connected, validated network (WorkManager checks both).
		RuntimeEnvironment.getApplication().getApplicationInfo().processName = "hk.ralteto.schoolinkdev";
		ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
		shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
		shadowOf(network).setNetworkCapabilities(network.getActiveNetwork(), capabilities);
		Robolectric.setupContentProvider(InitializationProvider.class, "hk.ralteto.schoolinkdev.androidx-startup");
		Robolectric.setupContentProvider(DatabaseContentProvider.class, "hk.ralteto.schoolinkdev");
	}

	public static MainActivity startMain() throws Exception {
		startApp();
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** A freshly started MainActivity at its login screen. */
	public static ActivityController<MainActivity> loginScreen() throws Exception {
		startApp();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		assertTrue(waitFor(() -> activity.getContent() instanceof LoginFragment && activity.findViewById(R.id.login_button) != null));
		return controller;
	}

	/** Types the user and password on the login screen and taps its login button. */
	public static void type(MainActivity activity, String user, String password) {
		((EditText) activity.findViewById(R.id.username)).setText(user);
		((EditText) activity.findViewById(R.id.password)).setText(password);
		activity.findViewById(R.id.login_button).performClick();
	}

	/** Signs the user in through the login screen and waits for the message types screen. */
	public static ActivityController<MainActivity> signIn(ActivityController<MainActivity> loginScreen, String user, String password)
			throws Exception {
		MainActivity activity = loginScreen.get();
		type(activity, user, password);
		assertTrue(waitFor(() -> activity.getContent() instanceof MessagesFragment));
		return loginScreen;
	}

	public static ActivityController<MainActivity> signIn(String user, String password) throws Exception {
		return signIn(loginScreen(), user, password);
	}

	/**
	 * A rule that lets a test's own network answers arrive before it ends, so that none lands in
	 * the next test after this app is gone.
	 */
	public static TestRule drain() {
		return new ExternalResource() {
			@Override
			protected void after() {
				try {
					waitFor(() -> APIHttpClient.getHttpClient().dispatcher().runningCallsCount() == 0
							&& ApiClientManager.getInstance().httpClient.dispatcher().runningCallsCount() == 0);
					ShadowLooper.idleMainLooper();
				} catch (InterruptedException e) {
					throw new RuntimeException(e);
				}
			}
		};
	}

	/** Lets the main looper run until the condition holds (network answers arrive meanwhile). */
	public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 300; i++) {
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) {
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}
}
