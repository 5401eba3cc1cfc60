/*
 * Checks that policies are stored per user and that findPolicies returns only the ones not yet
 * accepted. Acceptance is set on the model and saved. A resync of the same policy with a changed
 * title must keep that acceptance for user 1, while user 2's copy stays open.
 */
package hk.ralteto.schoolinkdev.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppPolicyTest {
	@Test
	public void anAcceptedPolicyStaysAcceptedForItsUser() throws Exception {
		JsonArray policies = TestData.array("appPolicies");
		AppPolicy.handleMultiplePolicies(policies, 1);
		AppPolicy.handleMultiplePolicies(policies, 2);

		List<AppPolicy> open = AppPolicy.findPolicies(1);
		assertEquals(1, open.size());
		assertEquals("Privacy Policy", open.get(0).getTitle());
		assertEquals("<p>We keep your data at school.</p>", open.get(0).getContent());
		// accepted as the policy dialog's accept button does
		open.get(0).isAccepted = true;
		open.get(0).save();
		assertTrue(AppPolicy.findPolicies(1).isEmpty());

		// the policy sent again with new text keeps its acceptance and is not stored twice
		policies.get(0).getAsJsonObject().addProperty("title", "Privacy");
		AppPolicy.handleMultiplePolicies(policies, 1);
		assertTrue(AppPolicy.findPolicies(1).isEmpty());
		assertEquals("Privacy", AppPolicy.findPolicy(1, 1).title);
		assertTrue(AppPolicy.findPolicy(1, 1).isAccepted);
		// User 2 received the same list but accepted nothing, so its one policy is still returned.
		assertEquals(1, AppPolicy.findPolicies(2).size());
	}
}
