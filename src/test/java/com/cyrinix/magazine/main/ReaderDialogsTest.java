/*
 * Drives MagazineActivity through AppDriver and acts on the AlertDialogs it opens, reaching the
 * latest one through ShadowAlertDialog. Most paths follow one order: click a control, fill in or
 * dismiss the dialog, idle the main looper so posted work runs, redraw with AppDriver.draw, then
 * read the page indicator. BookMarkActivity and SearchActivity are built from the intent
 * MagazineActivity started for a result. returnResult then ends them and delivers their result to
 * MagazineActivity.
 */
package com.cyrinix.magazine.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrinix.magazine.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs J4, J10, J11, J13 and their mistaken inputs, answered through the app's dialogs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class ReaderDialogsTest
{
	/** Types into the latest dialog's text field and presses OK. */
	private static void answer(String text)
	{
		// The dialog's custom view must be the EditText itself; any other view type fails the
		// cast.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(text);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets work that the OK button posts to the main looper finish before the caller
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void j4_goToPageByNumber() throws Exception
	{
		MagazineActivity activity = AppDriver.start();
		activity.findViewById(R.id.text_index).performClick();
		assertEquals("1", ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getText().toString());
		answer("5");
		AppDriver.draw(activity);
		// On the landscape spread, page 5 is shown as the pair 4-5 out of 8 pages.
		assertEquals("4-5 / 8", AppDriver.indicator(activity));
	}

	@Test
	public void j4_notANumberOrOutOfRangeDoesNothing() throws Exception
	{
		MagazineActivity activity = AppDriver.start();
		// Neither text that is not a number nor 9, one past the last page, moves the indicator off
		// page 1.
		for (String bad : new String[] { "five", "9" })
		{
			activity.findViewById(R.id.text_index).performClick();
			answer(bad);
			AppDriver.draw(activity);
			assertEquals("1 / 8", AppDriver.indicator(activity));
		}
	}

	@Test
	@Config(qualifiers = "w480dp-h800dp-port")
	public void j10_bookmarkSavedListedReturnsToItsPageAndDeletes() throws Exception
	{
		MagazineActivity activity = AppDriver.start();
		View add = activity.findViewById(R.id.btn_addbookmark);
		add.performClick();
		answer("Cover note");
		activity.findViewById(R.id.btn_next).performClick();
		AppDriver.draw(activity);
		// Page 2 has no bookmark yet, so adding is allowed there. Back on page 1, which has one,
		// the button ends up disabled.
		assertTrue(add.isEnabled());

		ActivityController<BookMarkActivity> list = openBookmarks(activity);
		ListView rows = (ListView) list.get().findViewById(R.id.result_content);
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals("Cover note", ((TextView) rows.getChildAt(0).findViewById(R.id.item_text)).getText().toString());
		shadowOf(rows).performItemClick(0);
		returnResult(activity, list);
		AppDriver.draw(activity);
		assertEquals("1 / 8", AppDriver.indicator(activity));
		assertFalse(add.isEnabled());

		rows = (ListView) openBookmarks(activity).get().findViewById(R.id.result_content);
		rows.getChildAt(0).findViewById(R.id.item_trash).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, rows.getAdapter().getCount());
		// Once the last bookmark is deleted, loadConfigs returns null rather than an empty result.
		assertNull(activity.__bookdb.loadConfigs());
	}

	private static ActivityController<BookMarkActivity> openBookmarks(MagazineActivity activity)
	{
		activity.findViewById(R.id.btn_bookmark).performClick();
		// peek leaves the request queued, so returnResult can later take it with
		// getNextStartedActivityForResult.
		Intent intent = shadowOf(activity).peekNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(BookMarkActivity.class, intent).setup();
	}

	/** As the system does: the finished activity goes away and its result reaches its caller. */
	private static void returnResult(MagazineActivity activity, ActivityController<? extends Activity> finished)
	{
		assertTrue(finished.get().isFinishing());
		// The lifecycle ends before receiveResult, so work the finished activity does on pause or
		// destroy happens first.
		finished.pause().stop().destroy();
		// Takes the request that openBookmarks or openSearch left queued; receiveResult matches
		// the result to that request through its intent.
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(activity).receiveResult(started.intent, shadowOf(finished.get()).getResultCode(),
				shadowOf(finished.get()).getResultIntent());
	}

	@Test
	public void j10_emptyNoteAsksForOne() throws Exception
	{
		MagazineActivity activity = AppDriver.start();
		activity.findViewById(R.id.btn_addbookmark).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// An empty note keeps the dialog open and fills its field with the need_title text, and
		// nothing is saved.
		answer("");
		assertEquals(activity.getString(R.string.need_title),
				((EditText) shadowOf(dialog).getView()).getText().toString());
		assertNull(activity.__bookdb.loadConfigs());
	}

	@Test
	public void j11_searchShowsHighlightedPagesAndJumpsToOne() throws Exception
	{
		MagazineActivity activity = AppDriver.start();
		ActivityController<SearchActivity> controller = openSearch(activity);
		SearchActivity search = controller.get();
		((EditText) search.findViewById(R.id.text_search)).setText("sample magazine");
		search.findViewById(R.id.btn_search).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		ListView rows = (ListView) search.findViewById(R.id.result_content);
		// The phrase occurs on three pages, and the third row is page 8. The first span in its
		// text covers "sample" alone, not the whole phrase.
		assertEquals(3, rows.getAdapter().getCount());
		View last = rows.getChildAt(2);
		assertEquals("page 8.", ((TextView) last.findViewById(R.id.item_title)).getText().toString());
		Spanned text = (Spanned) ((TextView) last.findViewById(R.id.item_text)).getText();
		ForegroundColorSpan[] marks = text.getSpans(0, text.length(), ForegroundColorSpan.class);
		assertEquals("sample", text.subSequence(text.getSpanStart(marks[0]), text.getSpanEnd(marks[0])).toString());
		shadowOf(rows).performItemClick(2);
		returnResult(activity, controller);
		AppDriver.draw(activity);
		assertEquals("8 / 8", AppDriver.indicator(activity));

		// A second search screen comes back with the previous query and its three results already
		// listed.
		SearchActivity again = openSearch(activity).get();
		assertEquals("sample magazine", ((EditText) again.findViewById(R.id.text_search)).getText().toString());
		assertEquals(3, ((ListView) again.findViewById(R.id.result_content)).getAdapter().getCount());
	}

	private static ActivityController<SearchActivity> openSearch(MagazineActivity activity)
	{
		View button = activity.findViewById(R.id.btn_search);
		// Asserted first, because clicking a disabled view does nothing and the request peek below
		// would find no intent.
		assertTrue(button.isEnabled());
		button.performClick();
		Intent intent = shadowOf(activity).peekNextStartedActivityForResult().intent;
		ActivityController<SearchActivity> search = Robolectric.buildActivity(SearchActivity.class, intent).setup();
		// Idled after setup so that work posted while SearchActivity starts has run before the
		// caller reads the screen.
		shadowOf(Looper.getMainLooper()).idle();
		return search;
	}

	@Test
	public void j11_blankSearchFindsNothing() throws Exception
	{
		SearchActivity search = openSearch(AppDriver.start()).get();
		((EditText) search.findViewById(R.id.text_search)).setText("   ");
		search.findViewById(R.id.btn_search).performClick();
		// Input of spaces only is treated as empty: the list is left with no adapter.
		assertNull(((ListView) search.findViewById(R.id.result_content)).getAdapter());
	}

	@Test
	public void j13_dialogsAndHintsUseMagazineLabelsElseTheApps() throws Exception
	{
		MagazineActivity activity = AppDriver.start();
		activity.findViewById(R.id.text_index).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.input_page), shadowOf(dialog).getTitle().toString());
		assertEquals(activity.getString(R.string.button_ok), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// a tap near the top left corner turns back; on the first spread it gives cover.xml's hint
		View page = activity.findViewById(R.id.main_doubleview);
		// One fortieth of each side puts the tap in the top-left corner, clear of the middle tap
		// that toggles the toolbar.
		AppDriver.tap(page, page.getWidth() / 40f, page.getHeight() / 40f);
		assertEquals("You are on the first page", ShadowToast.getTextOfLatestToast());
	}
}
