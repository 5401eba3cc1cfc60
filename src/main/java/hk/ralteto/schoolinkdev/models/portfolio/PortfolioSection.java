/*
 * Serializable portfolio section with integer flags and a locationType code that isInside,
 * isOutside and isBoth test. toString gives the localized name.
 */
package hk.ralteto.schoolinkdev.models.portfolio;

import hk.ralteto.schoolinkdev.helpers.LocaleHelper;

import java.io.Serializable;

public class PortfolioSection implements Serializable
{
    /**
     * Codes for locationType; any other value, for example 3, makes all three is methods return
     * false.
     */
    private static final int LOCATION_TYPE_INSIDE = 0;
    private static final int LOCATION_TYPE_OUTSIDE = 1;
    private static final int LOCATION_TYPE_BOTH = 2;
    public int sectionID;
    public String sectionNameEng;
    public String sectionNameChi;
    public String sectionNameSChi;
    public int needApproval;
    public int locationType;
    public int allowStudentInputHours;
    public int defaultApprovalTeacherID;
    public int isStudentUpload;

    /**
     * Placeholder with sectionID and needApproval set to -1. locationType stays at its default 0,
     * so isInside returns true for a dummy.
     */
    public static PortfolioSection dummy(String sectionName) {
        PortfolioSection result = new PortfolioSection();
        result.sectionID = -1;
        result.needApproval = -1;
        result.sectionNameEng = sectionName;
        return result;
    }
    public String getName() { return LocaleHelper.getLocalizedString(sectionNameEng, sectionNameChi, sectionNameSChi); }

    public String getSectionNameEng() { return sectionNameEng; }
    public boolean isInside() {
        return locationType == LOCATION_TYPE_INSIDE;
    }
    public boolean isOutside() {
        return locationType == LOCATION_TYPE_OUTSIDE;
    }
    public boolean isBoth() {
        return locationType == LOCATION_TYPE_BOTH;
    }


    @Override
    public String toString() {
        return getName();
    }

}
