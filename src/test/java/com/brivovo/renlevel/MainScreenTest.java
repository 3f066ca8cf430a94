/*
 * Drives the main screen under Robolectric against a stub server that starts once for the class,
 * with no user logged in. It checks that the home banner holds the server's two banner activities
 * and that tapping one opens the activity detail with its id. It then switches through the four
 * tabs and checks which views each tab shows or hides. Finally it taps each entry in a table of
 * view ids and expected screens. For each entry it asserts the started intent's target class,
 * launches that screen with the same intent, lets it settle and requires it to show some text.
 */
package com.brivovo.renlevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.brivovo.renlevel.consult.MyConsultationList;
import com.brivovo.renlevel.http.CacheUtil;
import com.renlevel.two.version.HD_Detial;
import com.renlevel.two.version.MyyhqHDList;
import com.renlevel.two.version.YYMyFriendListActivity;
import com.renlevel.two.version.ZXMyFriendListActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@BeforeClass
	public static void server() throws Exception {
		AppDriver.startServer();
	}

	@Test
	public void eachTabAndEachEntryOpensItsScreen() {
		// Clearing the cached id and user makes the run start with no login left over from an
		// earlier test in the same process.
		CacheUtil.userid = 0;
		CacheUtil.user = null;
		MainActivity main = AppDriver.launch(MainActivity.class, null);
		AppDriver.settle(1000);

		// the home banner: the server's banner activities, a tap opens the activity
		ViewPager ad = (ViewPager) main.findViewById(R.id.vp_ad);
		// The count of 2 and the hd_id "1" come from the banner rows the stub server is seeded
		// with.
		assertEquals(2, ad.getAdapter().getCount());
		ad.getChildAt(0).performClick();
		Intent banner = shadowOf(main).getNextStartedActivity();
		assertEquals(HD_Detial.class.getName(), banner.getComponent().getClassName());
		assertEquals("1", banner.getStringExtra("hd_id"));

		// A short settle after each tab tap lets the switch finish before visibility is read. Each
		// tab is proven by a view only it shows and, where one is given, by a view of the previous
		// tab that must now be hidden.
		main.findViewById(R.id.find_layout).performClick();
		AppDriver.settle(100);
		assertTrue(main.findViewById(R.id.mAbSlidingTabView).isShown());
		assertFalse(main.findViewById(R.id.sy_message_list).isShown());
		main.findViewById(R.id.contacts_layout).performClick();
		AppDriver.settle(100);
		assertTrue(main.findViewById(R.id.titlename).isShown());
		assertFalse(main.findViewById(R.id.mAbSlidingTabView).isShown());
		main.findViewById(R.id.news_layout).performClick();
		AppDriver.settle(100);
		assertTrue(main.findViewById(R.id.wd_login).isShown());
		main.findViewById(R.id.message_layout).performClick();
		AppDriver.settle(100);
		assertTrue(main.findViewById(R.id.sy_message_list).isShown());

		// Each row pairs a view id, boxed as an Integer, with the activity class its click must
		// start; the loop casts both back.
		Object[][] entries = { { R.id.sy_doctor_online_list, DoctorOnlineList.class },
				{ R.id.sy_doctor_products_list, ProductsList.class }, { R.id.sy_message_list, MessageList.class },
				{ R.id.sy_my_messages, MyConsultationList.class }, { R.id.fcimg1, ZXMyFriendListActivity.class },
				{ R.id.fcimg2, YYMyFriendListActivity.class }, { R.id.wd_login, UserCenter.class },
				{ R.id.wd_ddgl_rl, OrderManager.class }, { R.id.wd_yy_rl, MyDatingList.class },
				{ R.id.wd_sbgl_rl, DeviceManager.class },
				{ R.id.wd_jkgl_rl, HealthyManager.class }, { R.id.wd_yh_J, MyyhqHDList.class },
				{ R.id.wd_hy_rl, MyFriendList.class }, { R.id.health, UserInfoBase3.class } };
		for (Object[] entry : entries) {
			main.findViewById((Integer) entry[0]).performClick();
			// getNextStartedActivity removes the intent it returns, so each pass sees only the
			// activity its own click started. Launching with that intent hands the new screen the
			// extras its caller set.
			Intent next = shadowOf(main).getNextStartedActivity();
			assertEquals(((Class<?>) entry[1]).getName(), next.getComponent().getClassName());
			@SuppressWarnings("unchecked")
			Activity screen = AppDriver.launch((Class<? extends Activity>) entry[1], next);
			AppDriver.settle(300);
			// A non-empty text list is the smoke check that the screen rendered after its first
			// server replies.
			assertFalse(AppDriver.texts(screen).isEmpty());
		}
	}
}
