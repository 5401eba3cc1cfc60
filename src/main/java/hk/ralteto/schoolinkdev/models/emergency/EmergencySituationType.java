/*
 * Holds an emergency situation type: an ID, an enabled flag and three names. toString returns the
 * name from getName, so any string conversion shows it.
 */
package hk.ralteto.schoolinkdev.models.emergency;

import hk.ralteto.schoolinkdev.helpers.LocaleHelper;

import java.io.Serializable;

public class EmergencySituationType implements Serializable {

    public int situationID;
    public boolean isEnabled;

    public String situationNameEng;
    public String situationNameChi;
    public String situationNameSChi;

    /**
     * Placeholder with situationID -1 and only the Eng name set; isEnabled stays false as the
     * field default.
     */
    public static EmergencySituationType dummy(String nameEng) {
        EmergencySituationType dummy = new EmergencySituationType();
        dummy.situationID = -1;
        dummy.situationNameEng = nameEng;
        return dummy;
    }

    public String getName() {
        return LocaleHelper.getLocalizedString(situationNameEng,situationNameChi,situationNameSChi);
    }

    public int getSituationID() {
        return situationID;
    }

    @Override
    public String toString() {
        return getName();
    }
}
