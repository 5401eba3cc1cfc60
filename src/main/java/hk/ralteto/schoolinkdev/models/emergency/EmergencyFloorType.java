/*
 * Holds a floor record with an ID and three names, with toString returning getName so any string
 * conversion shows the name.
 */
package hk.ralteto.schoolinkdev.models.emergency;

import hk.ralteto.schoolinkdev.helpers.LocaleHelper;

import java.io.Serializable;

public class EmergencyFloorType implements Serializable {
    public int floorID;

    public String floorNameEng;
    public String floorNameChi;
    public String floorNameSChi;

    /**
     * Builds a placeholder with floorID -1 and only the Eng name set, leaving the Chi and SChi
     * names null.
     */
    public static EmergencyFloorType dummy(String floorNameEng) {
        EmergencyFloorType dummy = new EmergencyFloorType();
        dummy.floorID = -1;
        dummy.floorNameEng = floorNameEng;
        return dummy;
    }

    public int getFloorID() {
        return floorID;
    }

    public String getName() {
        return LocaleHelper.getLocalizedString(floorNameEng,floorNameChi,floorNameSChi);
    }

    @Override
    public String toString() {
        return getName();
    }
}
