/*
 * Keeps the teacher-leave module's name in a single-row ActiveAndroid table. updateObject replaces
 * whatever row is stored with one built from a JSON object. teacherLeaveSettings reads that row
 * back, or null if none has been saved. getName hands the three name variants to LocaleHelper and
 * returns the text it gives.
 */
package hk.ralteto.schoolinkdev.models.TeacherLeave;

import com.google.gson.JsonObject;

import hk.ralteto.schoolinkdev.helpers.LocaleHelper;

import java.io.Serializable;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import com.activeandroid.Model;

import com.activeandroid.query.From;
import com.activeandroid.query.Select;

import com.activeandroid.query.Delete;

@Table(name = "TeacherLeaveSettings")
public class TeacherLeaveSettings extends Model implements Serializable {

    @Column(name = "moduleNameEng")
    public String moduleNameEng;
    @Column(name = "moduleNameChi")
    public String moduleNameChi;
    @Column(name = "moduleNameSChi")
    public String moduleNameSChi;

    public String getName() {
        return LocaleHelper.getLocalizedString(moduleNameEng, moduleNameChi, moduleNameSChi);
    }

    public static TeacherLeaveSettings teacherLeaveSettings() {
        return new From(TeacherLeaveSettings.class, new Select()).executeSingle();
    }

    /**
     * All three keys are read before the delete, so a missing key throws and leaves the old row in
     * place.
     */
    public static void updateObject(JsonObject json) {

        TeacherLeaveSettings self = new TeacherLeaveSettings();
        self.moduleNameEng = json.get("moduleNameEng").getAsString();
        self.moduleNameChi = json.get("moduleNameChi").getAsString();
        self.moduleNameSChi = json.get("moduleNameSChi").getAsString();

        // clear the stored settings before saving the new ones
        From query = new From(TeacherLeaveSettings.class, new Delete());
        query.execute();

        self.save();
    }

}
