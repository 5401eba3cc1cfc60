/*
 * Holds a room record tied to a floor by floorID, with an enabled flag and three names that
 * getName passes to LocaleHelper. toString returns that name, so string conversions display it.
 */
package hk.ralteto.schoolinkdev.models.emergency;

import hk.ralteto.schoolinkdev.helpers.LocaleHelper;

import java.io.Serializable;

public class EmergencyLocationType implements Serializable {
    public int locationID;
    public int floorID;
    public boolean isEnabled;

    public String roomNameEng;
    public String roomNameChi;
    public String roomNameSChi;

    /**
     * Placeholder entry with locationID -1 and only the Eng name filled; floorID stays 0 and
     * isEnabled stays false as field defaults.
     */
    public static EmergencyLocationType dummy(String roomNameEng) {
        EmergencyLocationType dummy = new EmergencyLocationType();
        dummy.locationID = -1;
        dummy.roomNameEng = roomNameEng;
        return dummy;
    }

    public int getLocationID() {
        return locationID;
    }

    public String getName() {
        return LocaleHelper.getLocalizedString(roomNameEng,roomNameChi,roomNameSChi);
    }

    @Override
    public String toString() {
        return getName();
    }
}
