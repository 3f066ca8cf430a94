/*
 * Checks under Robolectric, against a server AppDriver starts once per class, that a first launch
 * of FirstActivity ends it and opens the guide, whose last page opens HdSelectActivity, while a
 * second launch in the same test opens MainActivity.
 */
package com.brivovo.renlevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zhf.android_viewflow.ViewFlow;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@BeforeClass
	public static void server() throws Exception {
		AppDriver.startServer();
	}

	@Test
	public void firstStartShowsTheGuideAndTheNextStartTheMainScreen() {
		Activity first = AppDriver.launch(FirstActivity.class, null);
		AppDriver.settle(1600);
		Activity guide = AppDriver.follow(first);
		assertTrue(guide instanceof GuideActivity);
		assertTrue(first.isFinishing());

		AppDriver.settle(1000);
		ViewFlow flow = (ViewFlow) guide.findViewById(R.id.guide_viewflow);
		flow.findViewById(R.id.guide_img).performClick();
		assertEquals("only the last page leads on", null, AppDriver.follow(guide));
		// Index 2 is taken as the guide's last page, so this must change if the guide's page count
		// does.
		flow.setSelection(2);
		flow.findViewById(R.id.guide_img).performClick();
		// the server seeds a guide activity: the guide hands it on
		Activity select = AppDriver.follow(guide);
		assertTrue(select instanceof HdSelectActivity);
		assertEquals(GuideActivity.bean.getAct_id(), ((HdSelectActivity) select).bean.getAct_id());

		// No state is reset before this launch, so the first start's effect must carry over.
		Activity again = AppDriver.launch(FirstActivity.class, null);
		AppDriver.settle(1600);
		assertTrue(AppDriver.follow(again) instanceof MainActivity);
	}
}
