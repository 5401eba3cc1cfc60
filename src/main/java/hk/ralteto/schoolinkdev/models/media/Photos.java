/*
 * Represents one photo with a title, a description and four image URLs of different sizes, parsed
 * from a JSON array. It is Parcelable so it can travel in a Parcel. The parcel format is
 * positional: createFromParcel must read the same six strings in the same order that writeToParcel
 * writes them.
 */
package hk.ralteto.schoolinkdev.models.media;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import hk.ralteto.schoolinkdev.helpers.JsonHelper;

import java.util.ArrayList;

public class Photos implements Parcelable {

    public static final Creator<Photos> CREATOR = new Creator<Photos>() {
        @Override
        public Photos createFromParcel(Parcel source) {

            Photos photo = new Photos();
            photo.title = source.readString();
            photo.description = source.readString();
            photo.imageFull = source.readString();
            photo.imageL = source.readString();
            photo.imageM = source.readString();
            photo.imageS = source.readString();

            return photo;
        }

        @Override
        public Photos[] newArray(int size) {
            return new Photos[size];
        }
    };

    public String title;
    public String description;
    public String imageFull;
    public String imageL;
    public String imageM;
    public String imageS;

    /**
     * Each element must be a JSON object; results keep the array's order.
     */
    public static ArrayList<Photos> handleJsonArray(JsonArray arr){
        ArrayList<Photos> photos = new ArrayList<>();
        for(int i = 0; i < arr.size(); i++){

            JsonObject photoJson = arr.get(i).getAsJsonObject();

            Photos photo = new Photos();
            photo.title = JsonHelper.getString(photoJson.get("title"));
            photo.description = JsonHelper.getString(photoJson.get("description"));
            photo.imageFull = JsonHelper.getString(photoJson.get("imageFull"));
            photo.imageL = JsonHelper.getString(photoJson.get("imageL"));
            photo.imageM = JsonHelper.getString(photoJson.get("imageM"));
            photo.imageS = JsonHelper.getString(photoJson.get("imageS"));

            photos.add(photo);

        }

        return photos;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    public String getExtension(){
        // Returns the text after the last dot of imageFull, so "a/b/photo.jpg" gives "jpg". With
        // no dot, lastIndexOf returns -1 and the whole string comes back. A trailing query stays
        // attached, so "x.png?v=2" gives "png?v=2".
        return this.imageFull.substring(this.imageFull.lastIndexOf(".") + 1);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Adding or reordering a field here requires the same change in createFromParcel, or the
        // fields read back shifted.
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeString(this.imageFull);
        dest.writeString(this.imageL);
        dest.writeString(this.imageM);
        dest.writeString(this.imageS);
    }
}
