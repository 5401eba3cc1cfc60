/*
 * Checks the app's two content providers through the activity's ContentResolver. The database
 * provider maps a table name in the URI path to its rows, and a trailing id to one row. The
 * sticker provider is registered only after the sticker screen has cached the school's packs. It
 * answers pack metadata, sticker lists, MIME types and file opens, and refuses other paths.
 */
package hk.ralteto.schoolinkdev.content;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.widget.ListView;

import hk.ralteto.schoolinkdev.MainActivity;
import hk.ralteto.schoolinkdev.R;
import hk.ralteto.schoolinkdev.TestSchool;
import hk.ralteto.schoolinkdev.fragments.MenuListFragment;
import hk.ralteto.schoolinkdev.models.sticker.StickerCache;
import hk.ralteto.schoolinkdev.sticker.StickerContentProvider;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sticker.StickerFragment;

/** The app's content providers: the model tables, and the sticker packs for WhatsApp. */
@RunWith(RobolectricTestRunner.class)
public class ProvidersTest {
	@Rule
	public final TestRule drain = TestSchool.drain();

	/**
	 * Base URI of the sticker provider; each query appends a path such as metadata/<pack> or
	 * stickers/<pack>.
	 */
	private static final String STICKERS = "content://hk.ralteto.schoolinkdev.stickercontentprovider/";

	private static Cursor query(MainActivity activity, String uri) {
		return activity.getContentResolver().query(Uri.parse(uri), null, null, null, null);
	}

	@Test
	public void databaseProviderAnswersQueriesOnTheModelTables() throws Exception {
		// By the time the login screen shows, the customer record is stored, which the first query
		// below relies on.
		MainActivity activity = TestSchool.loginScreen().get();

		try (Cursor all = query(activity, "content://hk.ralteto.schoolinkdev/CustomerInfo")) {
			assertTrue(all.moveToFirst());
			assertEquals("Harbour View Primary School", all.getString(all.getColumnIndexOrThrow("nameEng")));
			long id = all.getLong(all.getColumnIndexOrThrow("id"));
			// Appending the row id narrows the table query to that row, so exactly one comes back.
			try (Cursor row = query(activity, "content://hk.ralteto.schoolinkdev/CustomerInfo/" + id)) {
				assertEquals(1, row.getCount());
			}
		}
		// An unknown table name is refused with IllegalArgumentException rather than answered with
		// an empty cursor.
		assertThrows(IllegalArgumentException.class, () -> query(activity, "content://hk.ralteto.schoolinkdev/NoSuchTable"));
	}

	@Test
	public void stickerProviderServesThePacksTheStickerScreenKept() throws Exception {
		MainActivity activity = TestSchool.signIn("parent1", "parent123").get();

		// The side menu's Stickers row opens the sticker screen, which keeps the school's packs.
		MenuListFragment menu = (MenuListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
		ListView rows = menu.getListView();
		// The row is found by its label; if no row reads Stickers the index stays -1, and if the
		// label repeats the last match wins.
		int stickers = -1;
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			if ("Stickers".equals(String.valueOf(rows.getAdapter().getItem(i)))) {
				stickers = i;
			}
		}
		rows.performItemClick(null, stickers, stickers);
		// Waits for both the screen and the cached pack, because the provider below serves what
		// that cache holds.
		assertTrue(TestSchool.waitFor(() -> activity.getContent() instanceof StickerFragment && StickerCache.getCache("harbour1") != null));

		Robolectric.setupContentProvider(StickerContentProvider.class, "hk.ralteto.schoolinkdev.stickercontentprovider");
		ContentResolver resolver = activity.getContentResolver();
		// Metadata without a pack id gives a null cursor, while an unknown pack id, further down,
		// gives an empty one.
		assertNull(query(activity, STICKERS + "metadata"));
		try (Cursor pack = query(activity, STICKERS + "metadata/harbour1")) {
			assertTrue(pack.moveToFirst());
			assertEquals("Harbour View Friends", pack.getString(pack.getColumnIndexOrThrow("sticker_pack_name")));
			assertEquals("tray.png", pack.getString(pack.getColumnIndexOrThrow("sticker_pack_icon")));
			assertEquals(0, pack.getInt(pack.getColumnIndexOrThrow("whatsapp_will_not_cache_stickers")));
		}
		try (Cursor files = query(activity, STICKERS + "stickers/harbour1")) {
			// Two stickers are in the pack; column 0 holds the file name and column 2 the
			// comma-separated emoji list.
			assertEquals(2, files.getCount());
			files.moveToFirst();
			assertEquals("hello.png", files.getString(0));
			assertEquals("\uD83D\uDC4B,\uD83D\uDE00", files.getString(2));
		}
		assertEquals(0, query(activity, STICKERS + "metadata/nosuchpack").getCount());
		assertEquals(0, query(activity, STICKERS + "stickers/nosuchpack").getCount());
		// A single pack's metadata reports an item MIME type built from the authority, while asset
		// paths report the image type.
		assertEquals("vnd.android.cursor.item/vnd.hk.ralteto.schoolinkdev.stickercontentprovider.metadata",
				resolver.getType(Uri.parse(STICKERS + "metadata/harbour1")));
		assertEquals("image/png", resolver.getType(Uri.parse(STICKERS + "stickers_asset/harbour1/hello.png")));

		// A sticker file is downloaded from the school's server into the cache and served read-only.
		// (Robolectric cannot close the descriptor on Java 17, so the stored file is compared.)
		ParcelFileDescriptor fd = resolver.openFileDescriptor(Uri.parse(STICKERS + "stickers_asset/harbour1/hello.png"), "r");
		assertTrue(fd.getFileDescriptor().valid());
		assertArrayEquals(Files.readAllBytes(new File("stubs/server/files/stickers/hello.png").toPath()),
				Files.readAllBytes(new File(activity.getCacheDir(), "hello.png").toPath()));
		// A file the pack does not have yields a null descriptor rather than an exception.
		assertNull(resolver.openFileDescriptor(Uri.parse(STICKERS + "stickers_asset/harbour1/nosuch.png"), "r"));

		// Any other URI is refused.
		assertThrows(IllegalArgumentException.class, () -> query(activity, STICKERS + "nosuchpath"));
		// getType refuses unknown paths with the same exception that query throws.
		assertThrows(IllegalArgumentException.class, () -> resolver.getType(Uri.parse(STICKERS + "nosuchpath")));
	}
}
