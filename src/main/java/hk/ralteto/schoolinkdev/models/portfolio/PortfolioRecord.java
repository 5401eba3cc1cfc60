/*
 * Plain data holder for a portfolio activity record; approvalStatus is expected to hold one of the
 * three STATUS constants. dummy creates a placeholder with activityID, startYear and endYear set
 * to -1 and its label in name. Every other field keeps its Java default, so serviceHours is null
 * and approvalTeacherID is 0.
 */
package hk.ralteto.schoolinkdev.models.portfolio;

import hk.ralteto.schoolinkdev.helpers.LocaleHelper;

import java.util.List;

public class PortfolioRecord
{
    public static final String STATUS_PENDING_APPROVAL = "pendingApproval";
    public static final String STATUS_APPROVED = "approved";
    public static final String STATUS_REJECTED = "rejected";
    public int activityID;
    public String activityName;
    public String activityNameChi;
    public String activityDescription;
    public String activityDescriptionChi;
    public List<String> attachments;
    public int startYear;
    public String endDate;
    public int endYear;
    public int approvalTeacherID;
    public String prizeNameEng;
    public String prizeNameChi;
    public String organization;
    /**
     * A boxed Double, so it can be null when no hours are set.
     */
    public Double serviceHours;
    public int roleID;
    public String approvalStatus;

    public String location;
    public int sectionID;

    public String name;

    public static PortfolioRecord dummy(String name) {
        PortfolioRecord result = new PortfolioRecord();
        result.activityID = -1;
        result.startYear = -1;
        result.endYear = -1;
        result.name = name;
        return result;
    }

    public String getName() { return LocaleHelper.getLocalizedString(activityName, activityNameChi, activityNameChi); }

}
