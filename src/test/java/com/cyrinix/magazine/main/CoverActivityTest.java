/*
 * Robolectric tests of CoverActivity against the configuration that CoverConfig.Instance() loads
 * before each test. They check how many tabs appear, the start button's label before and after one
 * click, and the rows of the author list. Each test builds fresh activities, so every value
 * asserted is read when an activity is created.
 */
package com.cyrinix.magazine.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrinix.magazine.util.Application;
import com.cyrinix.magazine.util.CoverConfig;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CoverActivityTest
{
	@Before
	public void setUp()
	{
		// Application.context is assigned before loadFromFile so the load sees this run's
		// application.
		Application.context = RuntimeEnvironment.getApplication();
		CoverConfig.Instance().loadFromFile();
	}

	private CoverActivity start()
	{
		// setup() runs create, start, postCreate, resume and visible, so the tabs and lists exist
		// when a test reads them.
		return Robolectric.buildActivity(CoverActivity.class).setup().get();
	}

	@Test
	public void tabsOnlyForShownSections() throws Exception
	{
		assertEquals(4, start().getTabWidget().getTabCount());

		// cover.xml shows every section; hide one as a magazine's configs would
		Field showContact = CoverConfig.class.getDeclaredField("__showContact");
		showContact.setAccessible(true);
		// The flag is read when the activity builds its tabs, so a new activity is started after
		// the change. The count drops from 4 to 3 and tab_contact is hidden.
		showContact.setBoolean(CoverConfig.Instance(), false);

		CoverActivity activity = start();
		assertEquals(3, activity.getTabWidget().getTabCount());
		assertEquals(View.GONE, activity.findViewById(R.id.tab_contact).getVisibility());
	}

	@Test
	public void buttonReadsStartThenReturnAndCloses()
	{
		CoverActivity first = start();
		TextView button = (TextView) first.findViewById(R.id.start_button);
		assertEquals("Start reading", button.getText().toString());
		// The click finishes the cover. The next cover shows the other label, so the choice rests
		// on state kept beyond the first activity.
		button.performClick();
		assertTrue(first.isFinishing());

		TextView again = (TextView) start().findViewById(R.id.start_button);
		assertEquals("Back to reading", again.getText().toString());
	}

	@Test
	public void authorListHoldsAuthorWebsiteDescriptionAndCustomRows()
	{
		ListAdapter rows = ((ListView) start().findViewById(R.id.author_content)).getAdapter();

		// Three fixed rows come first, each value ending in a newline. Then comes one row per
		// custom title and content pair, with no newline.
		assertEquals(4, rows.getCount());
		assertEquals("Jane Roe\n", ((Map<?, ?>) rows.getItem(0)).get("author_content"));
		assertEquals("http://www.example.com\n", ((Map<?, ?>) rows.getItem(1)).get("author_content"));
		assertEquals("A sample magazine.\n", ((Map<?, ?>) rows.getItem(2)).get("author_content"));
		assertEquals("Editor", ((Map<?, ?>) rows.getItem(3)).get("author_title"));
		assertEquals("John Doe", ((Map<?, ?>) rows.getItem(3)).get("author_content"));
	}
}
