/*
 * Holds one photo album's ID, name, description, cover image and download flag. An album is built
 * from a JSON array of album objects, or rebuilt from a Bundle that toBundle wrote. getAlbumName
 * splits a two-line name into its locale variants.
 */
package hk.ralteto.schoolinkdev.models.media;

import android.os.Bundle;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import hk.ralteto.schoolinkdev.helpers.JsonHelper;
import hk.ralteto.schoolinkdev.helpers.LocaleHelper;

import java.util.ArrayList;
import java.util.List;

public class PhotoAlbums {

    public int albumID;
    public String albumName;
    public String description;
    public String coverImage;
    public Boolean allowDownload;

    public static List<PhotoAlbums> handleJsonArray(JsonArray arr){
        List<PhotoAlbums> albums = new ArrayList<>();
        for(int i = 0; i < arr.size(); i++){
            JsonObject albumJson = arr.get(i).getAsJsonObject();

            PhotoAlbums photoAlbum = new PhotoAlbums();
            // albumID and albumName are read directly, so an album object missing either key
            // throws. The other three fields go through JsonHelper.
            photoAlbum.albumID = albumJson.get("albumID").getAsInt();
            photoAlbum.albumName = albumJson.get("albumName").getAsString();
            photoAlbum.description = JsonHelper.getString(albumJson.get("description"));
            photoAlbum.coverImage = JsonHelper.getString(albumJson.get("albumImage"));
            // Only the value 1 counts as downloadable; 0 or 2 both give false.
            photoAlbum.allowDownload = (JsonHelper.getInt(albumJson.get("allowDownload")) == 1);

            albums.add(photoAlbum);
        }

        return albums;
    }

    public String getAlbumName(){

        String regex = "\\r?\\n";
        String[] nameLines = this.albumName.split(regex);

        if(nameLines.length > 1){
            return LocaleHelper.getLocalizedString(nameLines[0], nameLines[1], nameLines[1]);
        }else{
            return this.albumName;
        }
    }

    public static PhotoAlbums fromBundle(Bundle bundle){
        PhotoAlbums photoAlbum = new PhotoAlbums();
        photoAlbum.albumID = bundle.getInt("albumID");
        photoAlbum.albumName = bundle.getString("albumName");
        photoAlbum.description = bundle.getString("description");
        // toBundle stores the image under "coverImage"; older bundles may still use "albumImage"
        photoAlbum.coverImage = bundle.getString("coverImage", bundle.getString("albumImage"));
        // A bundle without this key yields false, and a missing albumID yields 0.
        photoAlbum.allowDownload = bundle.getBoolean("allowDownload");
        return photoAlbum;
    }

    public Bundle toBundle(){
        Bundle bundle = new Bundle();
        bundle.putInt("albumID", this.albumID);
        bundle.putString("albumName", this.albumName);
        bundle.putString("description", this.description);
        bundle.putString("coverImage", this.coverImage);
        // putBoolean unboxes allowDownload, so it must be non-null here.
        bundle.putBoolean("allowDownload", this.allowDownload);
        return bundle;
    }
}
