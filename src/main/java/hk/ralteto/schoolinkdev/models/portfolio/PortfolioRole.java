/*
 * Serializable role option whose toString is its display name.
 */
package hk.ralteto.schoolinkdev.models.portfolio;

import hk.ralteto.schoolinkdev.helpers.LocaleHelper;

import java.io.Serializable;

public class PortfolioRole implements Serializable
{

    public int roleID;
    public String roleNameEng;

    public String roleNameChi;

    /**
     * Returns roleNameChi only when LocaleHelper reports Chinese and that name has text; otherwise
     * returns roleNameEng, even if it is null.
     */
    public String getName() {
        if (LocaleHelper.isChinese() && LocaleHelper.hasText(roleNameChi))
            return roleNameChi;
        return roleNameEng;
    }
    @Override
    public String toString() {
        return getName();
    }

}
