/*
 * Serializable holder for an approval teacher whose toString is the name that LocaleHelper picks
 * from its three name fields.
 */
package hk.ralteto.schoolinkdev.models.portfolio;

import hk.ralteto.schoolinkdev.helpers.LocaleHelper;

import java.io.Serializable;

public class PortfolioApprovalTeacher implements Serializable
{
    public int teacherID;
    public String teacherNameEng;
    public String teacherNameChi;
    public String teacherNameSChi;

    public String getName() { return LocaleHelper.getLocalizedString(teacherNameEng, teacherNameChi, teacherNameSChi); }
    @Override
    public String toString() {
        return getName();
    }
}
