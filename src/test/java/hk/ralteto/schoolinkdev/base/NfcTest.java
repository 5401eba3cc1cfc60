/*
 * Checks that MainActivity's NFC reader mode hands a discovered tag to the content screen only
 * while that screen is a web screen. A WebViewFragment subclass keeps whatever tag it receives, so
 * the test can see whether the tag was delivered.
 */
package hk.ralteto.schoolinkdev.base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;

import hk.ralteto.schoolinkdev.MainActivity;
import hk.ralteto.schoolinkdev.TestSchool;
import hk.ralteto.schoolinkdev.fragments.AboutFragment;
import hk.ralteto.schoolinkdev.fragments.WebViewFragment;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNfcAdapter;

@RunWith(RobolectricTestRunner.class)
public class NfcTest {
	@Rule
	public final TestRule drain = TestSchool.drain();

	/** A web screen that keeps the tag it is handed. */
	public static class TagWebFragment extends WebViewFragment {
		Tag tag;

		@Override
		public void onReadNFCTag(Tag tag) {
			this.tag = tag;
		}
	}

	@Test
	public void tagReadWhileAWebScreenShowsIsHandedToIt() throws Exception {
		MainActivity activity = TestSchool.loginScreen().get();
		TagWebFragment web = new TagWebFragment();
		Bundle args = new Bundle();
		args.putSerializable("path", "https://localhost:18443/files/portal.html");
		web.setArguments(args);
		activity.pushContent(web);
		assertTrue(TestSchool.waitFor(() -> activity.getContent() == web));

		// The NFC system feature is turned on before startNFCReader, so the default adapter can be
		// found and put into reader mode.
		shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
		activity.startNFCReader();
		NfcAdapter adapter = NfcAdapter.getDefaultAdapter(activity);
		assertTrue(shadowOf(adapter).isInReaderMode());
		Tag tag = ShadowNfcAdapter.createMockTag();
		shadowOf(adapter).dispatchTagDiscovered(tag);
		assertSame(tag, web.tag);

		// Cleared first, so that null afterwards proves the second tag, read while the about
		// screen shows, did not reach the old web screen.
		web.tag = null;
		activity.switchContent(new AboutFragment());
		assertTrue(TestSchool.waitFor(() -> activity.getContent() instanceof AboutFragment));
		shadowOf(adapter).dispatchTagDiscovered(tag);
		assertNull(web.tag);
		// Stopping takes the adapter back out of reader mode.
		activity.stopNFCReader();
		assertFalse(shadowOf(adapter).isInReaderMode());
	}
}
