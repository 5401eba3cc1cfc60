package parsing;

import com.google.gson.Gson;

import stickers.StickerPack;

/**
 * Reads a pack stored in StickerCache.contentJson; the JSON keys are the StickerPack and
 * StickerFile field names. Null or empty text gives null.
 */
public class StickerJsonParser {
    public static StickerPack parse(String json) {
        return new Gson().fromJson(json, StickerPack.class);
    }
}
