/*
 * Two checks on the app's stored settings. MagazineConfig values changed in one activity must be
 * read back after a recreate. CoverConfig labels come from cover.xml where it has them and from
 * the app's string resources otherwise.
 */
package com.cyrinix.magazine.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cyrinix.magazine.main.MagazineActivity;
import com.cyrinix.magazine.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest
{
	@Test
	@Config(qualifiers = "land")
	public void settingsOfOneRunAreReadByTheNextStart()
	{
		ActivityController<MagazineActivity> controller = Robolectric.buildActivity(MagazineActivity.class).setup();
		// The looper is idled after setup and after recreate so work the activity posts has run
		// before the next step.
		shadowOf(Looper.getMainLooper()).idle();
		// sound off through the mute button; the spread as a flip leaves it
		controller.get().findViewById(R.id.btn_mute).performClick();
		MagazineConfig.setPageIndex(1);

		// recreate builds a new instance, which must read back sound off and page index 1.
		controller.recreate();
		shadowOf(Looper.getMainLooper()).idle();

		assertFalse(MagazineConfig.getSoundOn());
		assertEquals(1, MagazineConfig.getPageIndex());
	}

	@Test
	public void labelComesFromCoverXmlElseFromTheApp()
	{
		Application.context = RuntimeEnvironment.getApplication();
		CoverConfig.Instance().loadFromFile();

		assertEquals("Start reading", CoverConfig.Instance().getValueOfString(R.string.button_start));
		// The expected value is read from the app's resources, so this holds only when cover.xml
		// gives no button_ok label.
		assertEquals(Application.getStringFromResource(R.string.button_ok),
				CoverConfig.Instance().getValueOfString(R.string.button_ok));
	}
}
