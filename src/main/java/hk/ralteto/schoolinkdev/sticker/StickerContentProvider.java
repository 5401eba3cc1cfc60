/*
 * Exposes cached sticker packs through URIs under the app's authority. query builds pack metadata
 * or sticker-list cursors from StickerCache JSON parsed by StickerJsonParser, and getType reports
 * MIME types. openFile serves single image files by downloading them with OkHttp into the cache
 * directory and opening the stored copy. onCreate must run first, because it registers the four
 * patterns in the shared static uriMatcher that every other method consults. Insert, update and
 * delete throw UnsupportedOperationException.
 */
package hk.ralteto.schoolinkdev.sticker;

import core.AuthorityHelper;

import parsing.StickerJsonParser;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import hk.ralteto.schoolinkdev.models.sticker.StickerCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import stickers.StickerFile;
import stickers.StickerPack;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSource;

public class StickerContentProvider extends ContentProvider {

    public static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * Downloads a sticker file into the cache location and opens the stored file read-only.
     */
    public final ParcelFileDescriptor downloadToCache(String fileName, String url) {
        try {
            // A new client is built per download, so no connection pool or HTTP cache carries over
            // between calls.
            OkHttpClient downloadClient = new OkHttpClient.Builder().build();

            Request request = new Request.Builder().url(url).build();

            // The blocking fetch runs on the calling thread.
            Response response = downloadClient.newCall(request).execute();

            // On a non-2xx status the response is closed and an IOException raised; the outer
            // catch passes it on unchanged.
            if (!response.isSuccessful()) {
                response.close();
                throw new IOException("Failed to download file: " + response);
            }

            // The same joined path string is used for the traversal check, the write and the final
            // open.
            String cachePath = getContext().getCacheDir() + File.separator + fileName;
            String cacheBase = getContext().getCacheDir().getCanonicalPath();
            // The canonical path must begin with the cache directory's canonical path and a
            // separator, so names whose ../ segments climb out of it are rejected.
            if (!new File(cachePath).getCanonicalPath().startsWith(cacheBase + File.separator)) {
                throw new IOException("Invalid sticker file name: " + fileName);
            }
            byte[] bytes = null;

            ResponseBody body = response.body();
            long contentLength = body.contentLength();
            // The body is buffered into one byte array, whose length is an int, so a declared
            // length above Integer.MAX_VALUE is refused before reading. An unknown length of -1
            // passes.
            if (contentLength > Integer.MAX_VALUE) {
                throw new IOException("Cannot buffer entire body for content length: " + contentLength);
            }
            BufferedSource bufferedSource = body.source();

            // Read the whole body, then close the source, keeping the first failure
            Throwable failure = null;
            try {
                bytes = bufferedSource.readByteArray();
            } catch (Throwable readError) {
                failure = readError;
                if (bufferedSource != null) {
                    try {
                        bufferedSource.close();
                    } catch (Throwable closeError) {
                        // A close error after a read error is added to it as suppressed; the read
                        // error is the one thrown.
                        failure.addSuppressed(closeError);
                    }
                }
            }
            // After a clean read the source is closed here, and a close failure becomes the error
            // that is thrown.
            if (failure == null) {
                try {
                    bufferedSource.close();
                } catch (Throwable closeError) {
                    failure = closeError;
                }
            }
            if (failure != null) {
                // Throwing a Throwable is allowed because this try catches Throwable and rethrows
                // it through rethrowUnchecked.
                throw failure;
            }

            int actualSize = bytes.length;
            // Example: a declared length of 2048 with 2000 bytes received throws. An unknown
            // length of -1 skips the comparison.
            if (contentLength != -1L && contentLength != actualSize) {
                throw new IOException("Content-Length (" + contentLength + ") and stream length (" + actualSize + ") disagree");
            }

            // FileOutputStream truncates any earlier file at this path, so a repeated download
            // replaces the cached copy.
            FileOutputStream fos = new FileOutputStream(cachePath);
            fos.write(bytes);
            fos.close();
            // The caller gets a read-only descriptor on the stored file rather than on the network
            // stream.
            return ParcelFileDescriptor.open(new File(cachePath), ParcelFileDescriptor.MODE_READ_ONLY);
        } catch (Throwable e) {
            // rethrowUnchecked passes every failure through as it is, checked IOExceptions
            // included, even though this method declares no checked exceptions.
            throw rethrowUnchecked(e);
        }
    }

    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public final String getType(Uri uri) {
        // Codes 1 and 3 are directory types and code 2 a single item. For code 4 the type is
        // image/webp when .webp appears anywhere in the URI string, otherwise image/png.
        switch (uriMatcher.match(uri)) {
            case 1:
                return "vnd.android.cursor.dir/vnd." + AuthorityHelper.getAuthority(getContext()) + ".metadata";
            case 2:
                return "vnd.android.cursor.item/vnd." + AuthorityHelper.getAuthority(getContext()) + ".metadata";
            case 3:
                return "vnd.android.cursor.dir/vnd." + AuthorityHelper.getAuthority(getContext()) + ".stickers";
            case 4:
                return uri.toString().contains(".webp") ? "image/webp" : "image/png";
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    @Override
    public final Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public final boolean onCreate() {
        Context context = getContext();
        String authority = AuthorityHelper.getAuthority(getContext());
        
        // An authority that does not start with the package name makes provider creation fail with
        // this exception.
        if (!authority.startsWith(context.getPackageName())) {
            throw new IllegalStateException("your authority (" + authority + ") for the content provider should start with your package name: " + getContext().getPackageName());
        }
        
        UriMatcher matcher = uriMatcher;
        matcher.addURI(authority, "metadata", 1);
        matcher.addURI(authority, "metadata/*", 2);
        matcher.addURI(authority, "stickers/*", 3);
        matcher.addURI(authority, "stickers_asset/*/*", 4);
        return true;
    }

    @Override
    public final ParcelFileDescriptor openFile(Uri uri, String mode) {
        // Any URI other than code 4, or a file name that matches neither the tray image nor a
        // sticker, returns null.
        if (uriMatcher.match(uri) == 4) {
            List<String> segments = uri.getPathSegments();
            
            // Pattern 4 yields three segments: the prefix, the identifier and the file name.
            if (segments.size() != 3) {
                throw new IllegalArgumentException("path segments should be 3, uri is: " + uri);
            }
            
            // Read from the end: for stickers_asset/pack1/a.webp, fileName is a.webp and
            // identifier is pack1.
            String fileName = segments.get(segments.size() - 1);
            String identifier = segments.get(segments.size() - 2);
            
            if (TextUtils.isEmpty(identifier)) {
                throw new IllegalArgumentException("identifier is empty, uri: " + uri);
            }
            if (TextUtils.isEmpty(fileName)) {
                throw new IllegalArgumentException("file name is empty, uri: " + uri);
            }
            
            // A missing cache entry leaves cache null; the error raised when reading contentJson
            // is caught below and null is returned.
            StickerCache cache = StickerCache.getCache(identifier);
            
            try {
                StickerPack stickerPack = StickerJsonParser.parse(cache.contentJson);
                if (stickerPack != null) {
                    // The tray image is checked first and then the stickers in list order; only
                    // the first sticker whose fileName matches is downloaded.
                    if (fileName.equals(stickerPack.trayImageFile)) {
                        return downloadToCache(stickerPack.trayImageFile, stickerPack.trayImageUrl);
                    } else {
                        Iterator<StickerFile> iter = stickerPack.stickers.iterator();
                        while (iter.hasNext()) {
                            StickerFile stickerFile = iter.next();
                            if (fileName.equals(stickerFile.fileName)) {
                                return downloadToCache(stickerFile.fileName, stickerFile.url);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Download failures end here as well, since rethrowUnchecked passes them through,
                // so they are printed and openFile returns null.
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int matchResult = uriMatcher.match(uri);
        
        // Code 1, the list of all packs, returns no cursor at all.
        if (matchResult == 1) {
            return null;
        }
        
        if (matchResult == 2) {
            String identifier = uri.getLastPathSegment();
            // One pack's columns; the row.add calls below must follow exactly this order.
            MatrixCursor resultCursor = new MatrixCursor(new String[]{
                "sticker_pack_identifier", "sticker_pack_name", "sticker_pack_publisher",
                "sticker_pack_icon", "sticker_pack_icon_url", "android_play_store_link",
                "ios_app_download_link", "sticker_pack_publisher_email",
                "sticker_pack_publisher_website", "sticker_pack_privacy_policy_website",
                "sticker_pack_license_agreement_website", "image_data_version",
                "whatsapp_will_not_cache_stickers"
            });
            
            // This branch has no null check, so an unknown identifier raises inside the try and
            // the cursor is returned with columns but no row.
            StickerCache cache = StickerCache.getCache(identifier);
            try {
                StickerPack pack = StickerJsonParser.parse(cache.contentJson);
                if (pack != null) {
                    MatrixCursor.RowBuilder row = resultCursor.newRow();
                    row.add(pack.identifier);
                    row.add(pack.name);
                    row.add(pack.publisher);
                    row.add(pack.trayImageFile);
                    row.add(pack.trayImageUrl);
                    row.add(pack.androidPlayStoreLink);
                    row.add(pack.iosAppStoreLink);
                    row.add(pack.publisherEmail);
                    row.add(pack.publisherWebsite);
                    row.add(pack.privacyPolicyWebsite);
                    row.add(pack.licenseAgreementWebsite);
                    row.add(pack.imageDataVersion);
                    // avoidCache is written as 1 or 0 because MatrixCursor holds no boolean column
                    // type.
                    row.add(pack.avoidCache ? 1 : 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            // Registers the URI so that observers of it can be notified of changes through the
            // content resolver.
            resultCursor.setNotificationUri(getContext().getContentResolver(), uri);
            return resultCursor;
        }
        
        // Only code 3 continues past this point; NO_MATCH and code 4 both throw here.
        if (matchResult != 3) {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        
        String identifier = uri.getLastPathSegment();
        MatrixCursor resultCursor = new MatrixCursor(new String[]{
            "sticker_file_name", "sticker_file_url", "sticker_emoji"
        });
        
        // An unknown identifier gives an empty cursor that still has the three columns.
        StickerCache cache = StickerCache.getCache(identifier);
        if (cache != null) {
            try {
                StickerPack pack = StickerJsonParser.parse(cache.contentJson);
                if (pack != null) {
                    Iterator<StickerFile> iter = pack.stickers.iterator();
                    while (iter.hasNext()) {
                        StickerFile file = iter.next();
                        // The emojis are joined into one comma-separated string, so two emojis x
                        // and y become x,y.
                        resultCursor.addRow(new Object[]{
                            file.fileName,
                            file.url,
                            TextUtils.join(",", file.emojis)
                        });
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        resultCursor.setNotificationUri(getContext().getContentResolver(), uri);
        return resultCursor;
    }

    @Override
    public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public final boolean refresh(Uri uri, Bundle options, CancellationSignal signal) {
        // Always reports the refresh as handled, without doing any work.
        return true;
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // Generic erasure makes this cast a no-op, so the original throwable propagates unchanged.
        // The call site infers T as RuntimeException, so no throws clause is needed there. The
        // declared return type only lets callers write throw rethrowUnchecked(e).
        throw (T) thrown;
    }

}
