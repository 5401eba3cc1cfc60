/*
 * Tests how a school's customer record is saved from a server payload and read back. It covers the
 * flags and types derived from the payload, the settings sections written to their own tables, and
 * defaults for missing sections. It also covers the default-customer choice kept through a
 * Context. In the last test, school 1 is saved with second argument 0 and schools 2 and 3 with 1,
 * and only schools 2 and 3 go when clearSubCustomers(1) runs.
 */
package hk.ralteto.schoolinkdev.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.google.gson.JsonObject;

import hk.ralteto.schoolinkdev.models.leave.LeaveApplicationSettings;
import hk.ralteto.schoolinkdev.models.parenting.ParentingSetting;
import hk.ralteto.schoolinkdev.models.portfolio.PortfolioSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomerInfoTest {
	/**
	 * Builds a minimal customerInfo payload with no settings sections; nameEng becomes "School
	 * <id>", which is what getCustomerList's toString prints. allowGuestLogin is 2 and nameChi is
	 * JSON null, so the payload exercises the rules for a non-1 number and for null.
	 */
	private static JsonObject customer(int id, String modules) {
		return TestData.parse("{customerInfo:{customerID:" + id + ",colorTone:'#000',nameEng:'School " + id
				+ "',appNameEng:'App',allowResetPassword:0,allowForgetPassword:1,forgetPasswordDeliveryChannel:'email',"
				+ "replyMessageConfirm:0,viewDetailsConfirm:0,allowChangePassword:1,changePasswordOnLogin:0,showRalteToLogo:0,"
				+ "allowGuestLogin:2,allowGoogleLogin:0,skipLoginPage:0,domainName:'d',industry:'school',nameChi:null},modules:'" + modules + "'}");
	}

	@Test
	public void savesTheSchoolWithItsModuleSettings() throws Exception {
		JsonObject payload = TestData.school().getAsJsonObject("customer");
		CustomerInfo saved = CustomerInfo.saveCustomerInfo(payload, 0);

		CustomerInfo stored = CustomerInfo.getFirstCustomer();
		assertEquals(1, stored.customerID);
		assertEquals("Harbour View", stored.getAppName());
		// These booleans come from the school payload's fields and nested sections, while the
		// has...Module checks below read the modules string.
		assertTrue(stored.allowGuestLogin && stored.allowGoogleLogin && stored.showAppPolicy && stored.androidPopupFeature && stored.showAboutButtonInApp);
		assertFalse(stored.allowCreateGroup);
		assertEquals(CustomerInfo.LOGIN_PAGE_PASSWORD, stored.loginPageType);
		assertEquals(CustomerInfo.ATTENDANCE_TYPE_TIME_ATTENDANCE, stored.attendanceType);
		assertTrue(stored.takeByClass && stored.paymentShowToParents && stored.albumShowFoldersInApp);
		assertFalse(stored.takeByGroup || stored.paymentShowToStudents);
		assertTrue(stored.hasChatModule() && stored.hasCourseModule() && stored.hasSendMessageModule() && stored.hasPagesModule());
		assertFalse(stored.hasCourseActivityModule());
		// the settings sections are stored in their own tables
		assertTrue(ParentingSetting.findByCustomer(1).showToParents);
		assertEquals("Portfolio", PortfolioSettings.findByCustomer(1).mainMenuNameEng);
		assertEquals(14, LeaveApplicationSettings.defaultSetting().maximumLeaveDays);
		assertEquals("#1565c0", AppSetting.defaultSetting().colorTone);

		// a second answer updates the same row
		payload.getAsJsonObject("customerInfo").addProperty("nameEng", "Harbour View School");
		CustomerInfo again = CustomerInfo.saveCustomerInfo(payload, 0);
		// Both objects save to the same value, and getCustomerList(1) then finds one row, so the
		// second answer updated the stored row instead of adding one.
		assertEquals(saved.save(), again.save());
		assertEquals(1, CustomerInfo.getCustomerList(1).size());
		assertEquals("Harbour View School", CustomerInfo.getFirstCustomer().nameEng);
	}

	@Test
	public void missingSectionsTakeTheirDefaults() throws Exception {
		// Customer 7's payload has no settings sections, so every value checked below comes from a
		// default.
		CustomerInfo stored = CustomerInfo.saveCustomerInfo(customer(7, "eca-reg,meal-ordering"), 0);

		assertEquals("#ffffff", stored.loginPageColor);
		assertEquals("en", stored.appDefaultLanguage);
		assertEquals(CustomerInfo.CALENDAR_TYPE_UPLOAD, stored.calendarType);
		assertTrue(stored.takeBySchedule && stored.portfolioShowToTeachers && stored.paymentShowToStudents);
		assertFalse(stored.allowDirectMessages || stored.showAppPolicy);
		// only 1 is true; JSON null is read as absent
		assertFalse(stored.allowGuestLogin);
		assertNull(CustomerInfo.getFirstCustomer().nameChi);
		// modules match by substring
		assertTrue(stored.hasECAModule());
		assertFalse(stored.hasChatModule());
		assertTrue(CustomerInfo.getFirstCustomer().isDefaultLandingPage());
	}

	@Test
	public void aMissingRequiredFieldSavesNothing() {
		// Removing domainName makes the save throw; the catch then checks that no customer row was
		// left behind.
		JsonObject payload = customer(8, "chat");
		payload.getAsJsonObject("customerInfo").remove("domainName");
		try {
			CustomerInfo.saveCustomerInfo(payload, 0);
			fail();
		} catch (Exception expected) {
			assertNull(CustomerInfo.getFirstCustomer());
		}
	}

	@Test
	public void theDefaultCustomerIsChosenAndCleared() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		CustomerInfo.saveCustomerInfo(customer(1, "chat"), 0);
		CustomerInfo.saveCustomerInfo(customer(2, "chat"), 1);
		CustomerInfo.saveCustomerInfo(customer(3, "chat"), 1);

		// no default yet: the first row stands in
		assertEquals(0, CustomerInfo.getDefaultCustomerID(context));
		// With no default ID stored, getDefaultCustomerID gives 0 and getDefaultCustomer falls
		// back to customer 1.
		assertEquals(1, CustomerInfo.getDefaultCustomer(context).customerID);
		CustomerInfo.setDefaultCustomerID(context, 3);
		assertEquals(3, CustomerInfo.getDefaultCustomer(context).customerID);
		// The list for customer 1 includes itself and both customers saved with 1, printed here as
		// School 3, School 2, School 1.
		assertEquals("[School 3, School 2, School 1]", CustomerInfo.getCustomerList(1).toString());

		CustomerInfo.clearSubCustomers(1);
		assertEquals("[School 1]", CustomerInfo.getCustomerList(1).toString());
		// Customer 3 is gone, so the stored default 3 no longer resolves and getDefaultCustomer
		// gives customer 1 again.
		assertEquals(1, CustomerInfo.getDefaultCustomer(context).customerID);

		// "retype domain": extra customers go, and the default is reset
		CustomerInfo.saveCustomerInfo(customer(4, "chat"), 0);
		CustomerInfo.clearExtraCustomers();
		// Setting the default to 0 clears the choice, and getDefaultCustomerID reads it back as 0.
		CustomerInfo.setDefaultCustomerID(context, 0);
		assertEquals(0, CustomerInfo.getDefaultCustomerID(context));
		assertEquals("[School 1]", CustomerInfo.getCustomerList(1).toString());
	}
}
