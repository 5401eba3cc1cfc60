/*
 * Builds a tree of album folders from JSON: each element of an object's "albumFolders" array is
 * deserialised with Gson, attached as a child, and then expanded in the same way. getName picks
 * the localised name through LocaleHelper.
 */
package hk.ralteto.schoolinkdev.models.media;

import com.google.gson.Gson;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import hk.ralteto.schoolinkdev.helpers.LocaleHelper;

import java.util.ArrayList;
import java.util.List;

public class AlbumFolders {

    public int folderID;
    public String folderImage;
    public String nameEng;
    public String nameChi;
    public String nameSChi;
    public Integer parentFolderID;
    public List<AlbumFolders> subFolders;
    public List<PhotoAlbums> albums;

    public String getName(){
        return LocaleHelper.getLocalizedString(nameEng, nameChi, nameSChi);
    }

    public void setSubFolders(JsonObject data) {
        JsonArray subFoldersData = data.getAsJsonObject().getAsJsonArray("albumFolders");
        subFolders = new ArrayList<>();
        for (int i = 0; i < subFoldersData.size(); i++) {
            AlbumFolders subFolder = new Gson().fromJson(subFoldersData.get(i), AlbumFolders.class);
            subFolders.add(subFolder);
            // Recursion stops when a level has an empty "albumFolders" array. The key must exist
            // on every level, because getAsJsonArray returns null for a missing key and size()
            // would then throw.
            subFolder.setSubFolders(subFoldersData.get(i).getAsJsonObject());
        }
    }
}
