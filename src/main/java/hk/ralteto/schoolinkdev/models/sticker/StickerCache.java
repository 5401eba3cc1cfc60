package hk.ralteto.schoolinkdev.models.sticker;

import p1.c_2;
import p1.d_2;

import r1.a_2;
import r1.b_2;

@d_2(name = "StickerCache")
public class StickerCache extends o1.d_2 {

    @c_2(name = "identifier", unique = true)
    public String identifier;
    @c_2(name = "contentJson")
    public String contentJson;

    /**
     * identifier is a unique column, so at most one row can match.
     */
    public static StickerCache getCache(String identifier) {
        Class<StickerCache> table = StickerCache.class;

        b_2 select = new b_2();
        a_2 query = new a_2(table, select);
        query.f("identifier = ?", identifier);
        return (StickerCache) query.c();
    }

    /**
     * Upsert: reuses the existing row for this identifier so the unique column never gets a
     * duplicate. Otherwise it creates a row. Only contentJson changes on an existing row.
     */
    public static void setCache(String identifier, String contentJson) {
        StickerCache cache = StickerCache.getCache(identifier);
        if (cache == null) {
            cache = new StickerCache();
            cache.identifier = identifier;
        }

        cache.contentJson = contentJson;
        cache.save();
    }

}
