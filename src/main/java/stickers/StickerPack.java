package stickers;

import java.util.List;

/**
 * One sticker pack as the provider hands it to WhatsApp: metadata and the download URLs of its
 * tray image and stickers.
 */
public class StickerPack {
    public String identifier;
    public String name;
    public String publisher;
    public String trayImageFile;
    public String trayImageUrl;
    public String androidPlayStoreLink;
    public String iosAppStoreLink;
    public String publisherEmail;
    public String publisherWebsite;
    public String privacyPolicyWebsite;
    public String licenseAgreementWebsite;
    public String imageDataVersion;
    public boolean avoidCache;
    public List<StickerFile> stickers;
}
