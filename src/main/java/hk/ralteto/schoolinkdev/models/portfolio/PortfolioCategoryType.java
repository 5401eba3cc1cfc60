/*
 * Serializable category option carrying a ticked flag that callers change through setTicked.
 * toString returns the localized name, so the object can be shown directly as text.
 */
package hk.ralteto.schoolinkdev.models.portfolio;

import hk.ralteto.schoolinkdev.helpers.LocaleHelper;

import java.io.Serializable;

public class PortfolioCategoryType implements Serializable
{
    public int categoryID;
    public String categoryNameEng;
    public String categoryNameChi;
    public String categoryNameSChi;
    public boolean ticked = false;

    /**
     * Placeholder with categoryID -1 and only the English name set, so the two Chinese name fields
     * stay null.
     */
    public static PortfolioCategoryType dummy(String categoryNameEng) {
        PortfolioCategoryType result = new PortfolioCategoryType();
        result.categoryID = -1;
        result.categoryNameEng = categoryNameEng;
        return result;
    }


    public String getName() { return LocaleHelper.getLocalizedString(categoryNameEng, categoryNameChi, categoryNameSChi); }
    public void setTicked(boolean ticked) {
        this.ticked = ticked;
    }
    @Override
    public String toString() {
        return getName();
    }

}
