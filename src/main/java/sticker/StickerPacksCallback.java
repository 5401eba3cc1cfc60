package sticker;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import hk.ralteto.schoolinkdev.models.sticker.StickerCache;
import hk.ralteto.schoolinkdev.network.APIHttpClient;

/**
 * /api/getStickerPacks answer: each pack's JSON is kept in StickerCache under its identifier, where
 * StickerContentProvider reads it for other apps.
 */
public class StickerPacksCallback implements APIHttpClient.FutureCallback<JsonObject> {
    @Override
    public void onGetData(int statusCode, JsonObject json) {
        if (json.get("success").getAsBoolean()) {
            for (JsonElement pack : json.getAsJsonArray("data")) {
                StickerCache.setCache(pack.getAsJsonObject().get("identifier").getAsString(), pack.toString());
            }
        }
    }

    @Override
    public void onException(int statusCode, Exception error) {
    }
}
