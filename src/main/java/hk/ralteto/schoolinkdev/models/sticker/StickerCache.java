/*
 * Caches JSON text in a local table with one row per identifier. getCache reads a row, and
 * setCache inserts a row or overwrites an existing one.
 */
package hk.ralteto.schoolinkdev.models.sticker;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import com.activeandroid.query.From;
import com.activeandroid.query.Select;

@Table(name = "StickerCache")
public class StickerCache extends com.activeandroid.Model {

    @Column(name = "identifier", unique = true)
    public String identifier;
    @Column(name = "contentJson")
    public String contentJson;

    public static StickerCache getCache(String identifier) {

        From query = new From(StickerCache.class, new Select());
        query.where("identifier = ?", identifier);
        return query.executeSingle();
    }

    /**
     * Reuses the existing row when there is one, so save updates it instead of adding a second row
     * with the same unique identifier.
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
