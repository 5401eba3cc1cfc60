package stickers;

import java.util.List;

/**
 * One sticker of a pack: its file name, where to download it, and its emojis.
 */
public class StickerFile {
    public String fileName;
    public String url;
    public List<String> emojis;
}
