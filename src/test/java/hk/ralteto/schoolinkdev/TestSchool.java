package hk.ralteto.schoolinkdev;

import androidx.startup.InitializationProvider;

import hk.ralteto.schoolinkdev.content.DatabaseContentProvider;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import schoolserver.SchoolServer;

/**
 * Starts the program the way Android does, under Robolectric and against the school server
 * stand-in: the manifest's content providers first, then the launcher activity.
 */
public final class TestSchool {
	public static SchoolServer server() throws Exception {
		return SchoolServer.start();
	}

	public static MainActivity startMain() throws Exception {
		server();
		Robolectric.setupContentProvider(InitializationProvider.class, "hk.ralteto.schoolinkdev.androidx-startup");
		Robolectric.setupContentProvider(DatabaseContentProvider.class, "hk.ralteto.schoolinkdev");
		return Robolectric.buildActivity(MainActivity.class).setup().get();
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
