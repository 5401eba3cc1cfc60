/*
 * Keeps the booking module's settings in a single-row ActiveAndroid table. updateObject deletes
 * any stored row and saves one built from a JSON object. bookingSettings reads that row back, or
 * returns null before the first save.
 */
package hk.ralteto.schoolinkdev.models.booking;

import com.google.gson.JsonObject;

import java.io.Serializable;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import com.activeandroid.Model;

import com.activeandroid.query.From;
import com.activeandroid.query.Select;

import com.activeandroid.query.Delete;

@Table(name = "BookingSettings")
public class BookingSettings extends Model implements Serializable {

    @Column(name = "enableMultipleBooking")
    public boolean enableMultipleBooking;

    public static BookingSettings bookingSettings() {
        return new From(BookingSettings.class, new Select()).executeSingle();
    }

    public static void updateObject(JsonObject json) {
        BookingSettings self = new BookingSettings();
        // Only the integer 1 enables multiple booking, and 0, 2 or any other number reads as
        // false. A missing key throws before the old row is deleted.
        self.enableMultipleBooking = json.get("enableMultipleBooking").getAsInt() == 1;

        // clear the stored settings before saving the new ones
        From query = new From(BookingSettings.class, new Delete());
        query.execute();

        self.save();
    }

}
