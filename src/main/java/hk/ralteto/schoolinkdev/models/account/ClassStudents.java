/*
 * Serializable student entry in a class; getName passes the three name variants to LocaleHelper
 * for one display name.
 */
package hk.ralteto.schoolinkdev.models.account;

import hk.ralteto.schoolinkdev.helpers.LocaleHelper;

import java.io.Serializable;

public class ClassStudents implements Serializable {
    public int userID;
    public String classNumber;
    public String nameEng;
    public String nameChi;
    public String nameSChi;

    public String getName() {
        return LocaleHelper.getLocalizedString(nameEng, nameChi, nameSChi);
    }
}
