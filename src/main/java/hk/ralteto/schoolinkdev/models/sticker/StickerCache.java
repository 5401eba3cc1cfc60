package hk.ralteto.schoolinkdev.models.sticker;

import annotation.Column;
import annotation.Table;

import query.QueryBuilder;
import query.Select;

@Table(name = "StickerCache")
public class StickerCache extends orm.Model {

    @Column(name = "identifier", unique = true)
    public String identifier;
    @Column(name = "contentJson")
    public String contentJson;

    /**
     * identifier is a unique column, so at most one row can match.
     */
    public static StickerCache getCache(String identifier) {

        QueryBuilder query = new QueryBuilder(StickerCache.class, new Select());
        query.where("identifier = ?", identifier);
        return query.executeSingle();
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
