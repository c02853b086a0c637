/*
 * Checks ImageResource against the assets' images.xml: how spreads are counted, how embedded items
 * are read, how spread bitmaps and previews are built, hit tests, search and bookmarks. setUp sets
 * Application.context before Instance() and init() load the resource. The tests set package fields
 * such as __images and __bookmarkInfos directly; withImageCount swaps in a list of blank images
 * and restores the loaded list in a finally block, so the other checks keep seeing the 8 images
 * read from the asset.
 */
package com.cyrinix.magazine.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.cyrinix.magazine.db.BookDB;
import com.cyrinix.magazine.embedded.AudioEmbeddedInfo;
import com.cyrinix.magazine.embedded.EmbeddedInfo;
import com.cyrinix.magazine.embedded.GifEmbeddedInfo;
import com.cyrinix.magazine.embedded.ImageEmbeddedInfo;
import com.cyrinix.magazine.embedded.LinkEmbeddedInfo;
import com.cyrinix.magazine.embedded.TextEmbeddedInfo;
import com.cyrinix.magazine.embedded.VideoEmbeddedInfo;
import com.cyrinix.magazine.main.MagazineActivity;
import com.cyrinix.magazine.util.Application;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class ImageResourceTest
{
	private ImageResource __res;

	@Before
	public void setUp()
	{
		Application.context = RuntimeEnvironment.getApplication();
		__res = ImageResource.Instance();
		__res.init();
	}

	private void withImageCount(int count, Runnable check)
	{
		// The loaded list is kept aside so that it can be put back.
		ArrayList<ImageInfo> saved = __res.__images;
		ArrayList<ImageInfo> images = new ArrayList<ImageInfo>();
		for (int i = 0; i < count; i++)
			images.add(new ImageInfo());
		__res.__images = images;
		try
		{
			check.run();
		}
		finally
		{
			// Restored even when an assertion inside the check fails.
			__res.__images = saved;
		}
	}

	@Test
	public void spreadArithmeticAndFlipRulesAtBothEnds()
	{
		withImageCount(10, () -> {
			// Six spreads for 10 images are [0], [1,2], [3,4], [5,6], [7,8] and [9], so image 3 is
			// on spread 2, spread 2 starts at image 3, and spread 5 is image 9 alone.
			assertEquals(6, __res.pageCount());
			assertEquals(2, __res.pageIndex(3));	// "4-5 / 10"
			assertEquals(3, __res.imageIndex(2));
			assertEquals(9, __res.imageIndex(5));	// the last image alone
			// From the lone image 0 a forward step is 1 image; from 3, the left image of a pair,
			// it is 2.
			assertEquals(1, __res.pageStep(0, 1));
			assertEquals(2, __res.pageStep(3, 1));
			assertEquals(-1, __res.pageStep(1, -1));
			// Stepping back from image 0 and forward from image 9 both go out of range, so canFlip
			// refuses them.
			assertTrue(__res.pageStep(0, -1) < 0);
			assertFalse(__res.canFlip(0, __res.pageStep(0, -1)));
			assertTrue(__res.pageStep(9, 1) > 0);
			assertFalse(__res.canFlip(9, __res.pageStep(9, 1)));
			assertTrue(__res.canFlip(7, __res.pageStep(7, 1)));
			// An auto flip to spread 5 lands on image 9; from image 0 five spreads forward is
			// allowed, but from image 5 one more is not, and no backward flip is allowed from 0.
			assertEquals(9, __res.autoFlipStep(5, 0));
			assertTrue(__res.canAutoFlip(0, 5));
			assertFalse(__res.canAutoFlip(5, 1));
			assertFalse(__res.canAutoFlip(0, -1));
			assertTrue(__res.canDoubleShow(5));
			assertFalse(__res.isDoubleEffective(6));
			// Index 10 is past the last of the 10 images.
			assertFalse(__res.isSingleEffective(10));
		});
		withImageCount(7, () -> {
			// With 7 images the spreads are [0], [1,2], [3,4] and [5,6], so the last spread holds
			// a pair and image 6 is its right page.
			assertEquals(4, __res.pageCount());
			assertEquals(5, __res.imageIndex(3));	// images 5 and 6 share the last spread
			assertEquals(3, __res.pageIndex(6));
			// From image 5 a forward step leaves the last spread, so it is refused, while a
			// backward step is allowed.
			assertFalse(__res.canFlip(5, __res.pageStep(5, 1)));
			assertTrue(__res.canFlip(5, __res.pageStep(5, -1)));
			assertTrue(__res.isSingleEffective(6));
		});
	}

	@Test
	public void readsImagesXmlWithEveryEmbeddedKind()
	{
		assertEquals(8, __res.imageCount());
		assertFalse(__res.needSDCard());
		assertEquals("audio/page2.wav", __res.getAudioName(2));
		assertEquals("", __res.getAudioName(1));

		// Image 1 carries one item of each kind, in the order of the kinds array below.
		ArrayList<EmbeddedInfo> items = __res.__images.get(1).getEmbedded();
		Class<?>[] kinds = { TextEmbeddedInfo.class, ImageEmbeddedInfo.class, LinkEmbeddedInfo.class,
				LinkEmbeddedInfo.class, AudioEmbeddedInfo.class, AudioEmbeddedInfo.class,
				VideoEmbeddedInfo.class, VideoEmbeddedInfo.class, GifEmbeddedInfo.class };
		assertEquals(kinds.length, items.size());
		for (int i = 0; i < kinds.length; i++)
			assertEquals(kinds[i], items.get(i).getClass());

		TextEmbeddedInfo text = (TextEmbeddedInfo)items.get(0);
		assertEquals("Welcome to the sample magazine", text.getText());
		assertEquals(Color.WHITE, text.getFontColor());
		// Positions are fractions of the page; the text box starts 5% in from the left.
		assertEquals(0.05, text.getLeft(), 1e-9);
		assertEquals(100, text.getAlpha());
		assertEquals("5", ((ImageEmbeddedInfo)items.get(1)).getLinkValue());
		assertEquals(LinkEmbeddedInfo.LINK_WEB, ((LinkEmbeddedInfo)items.get(3)).getLinkType());
		// audio items are numbered per page from 0
		assertEquals(0, ((AudioEmbeddedInfo)items.get(4)).getAudioID());
		assertEquals(1, ((AudioEmbeddedInfo)items.get(5)).getAudioID());
		// Image 2 starts its own count again at 0.
		assertEquals(0, ((AudioEmbeddedInfo)__res.__images.get(2).getEmbedded().get(0)).getAudioID());
		assertEquals(VideoEmbeddedInfo.VIDEO_LOCAL, ((VideoEmbeddedInfo)items.get(6)).getVideoType());
		assertEquals("video/sample.mp4", ((VideoEmbeddedInfo)items.get(6)).getVideoValue());
		assertEquals(VideoEmbeddedInfo.VIDEO_WEB, ((VideoEmbeddedInfo)items.get(7)).getVideoType());
		assertEquals("embedded/anim.gif", ((GifEmbeddedInfo)items.get(8)).getGifValue());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void spreadPutsEachPageOnItsHalfAndBigPagesGetAPreview()
	{
		// One page bitmap; a spread is twice its width.
		Bitmap page = __res.getDoubleImage(0);
		int w = 2 * page.getWidth();
		int h = page.getHeight();

		Bitmap first = __res.getFirstImage(0, w, h);
		// The first spread puts image 0 on the right half and leaves the left half transparent.
		assertEquals(0xFFC62828, first.getPixel(w * 3 / 4, h / 2));
		assertEquals(0, Color.alpha(first.getPixel(w / 4, h / 2)));

		Bitmap last = __res.getLastImage(7, w, h);
		// The last spread, image 7, fills only the left half.
		assertEquals(0xFF00838F, last.getPixel(w / 4, h / 2));
		assertEquals(0, Color.alpha(last.getPixel(w * 3 / 4, h / 2)));

		Bitmap pair = __res.getImage(1, 2, w, h);
		// A pair puts image 1 on the left half and image 2 on the right.
		assertEquals(0xFFEF6C00, pair.getPixel(w / 4, h / 2));
		assertEquals(0xFFF9A825, pair.getPixel(w * 3 / 4, h / 2));

		// Only the large image 3 gets a blurred preview first, sized 100×133.
		assertTrue(__res.needLoadFuzzy(3));
		assertFalse(__res.needLoadFuzzy(0));
		Bitmap fuzzy = __res.loadDoubleFuzzy(3);
		assertEquals(100, fuzzy.getWidth());
		assertEquals(133, fuzzy.getHeight());
	}

	@Test
	public void hitTestsFindTheItemUnderThePointOnly()
	{
		// the picture on page 1 spans 0.05..0.45 x 0.15..0.35 and links to image 5
		assertTrue(__res.isInImageArea(0.2, 0.25, 1));
		assertEquals("5", __res.getImageValue(0.2, 0.25, 1).getLinkValue());
		assertFalse(__res.isInImageArea(0.2, 0.5, 1));
		assertNull(__res.getImageValue(0.2, 0.5, 1));
		assertEquals(LinkEmbeddedInfo.LINK_WEB, __res.getLinkValue(0.7, 0.3, 1).getLinkType());
		assertEquals(VideoEmbeddedInfo.VIDEO_WEB, __res.getVideoValue(0.7, 0.6, 1).getVideoType());
		assertTrue(__res.isInAudioArea(0.2, 0.44, 1));
		// Image 0 has no link at the point where image 1 has one.
		assertFalse(__res.isInLinkArea(0.7, 0.3, 0));

		// through the screen mapping at zoom 1: the GIF at the foot of page 1, not the text at its head
		ImagePaint paint = new ImagePaint();
		// A 100×100 bitmap fitted into a 100×100 view gives zoom 1, so view point (50, 87) is page
		// fraction (0.5, 0.87).
		paint.getMinZoom(100, 100, Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
		assertTrue(paint.isInGifArea(100, 100, 50, 87, 1));
		assertFalse(paint.isInGifArea(100, 100, 50, 8, 1));
		// an image without a link equals its like
		assertTrue(new ImageEmbeddedInfo().equals(new ImageEmbeddedInfo()));
	}

	@SuppressWarnings("rawtypes")
	@Test
	public void searchFindsWordsInOrderIgnoringCase()
	{
		// The page texts are loaded before any search.
		__res.loadSearchText();
		assertTrue(__res.hasLoadSearch());

		// Both words must appear in this order, matched without regard to case; each row holds the
		// image index as a string under "search_page" and the marked text under "search_text".
		ArrayList<HashMap> rows = __res.searchFromPages("Sample MAGAZINE");
		assertEquals(3, rows.size());
		assertEquals("0", rows.get(0).get("search_page"));
		assertEquals("1", rows.get(1).get("search_page"));
		assertEquals("7", rows.get(2).get("search_page"));
		Spanned text = (Spanned)rows.get(0).get("search_text");
		ForegroundColorSpan[] marks = text.getSpans(0, text.length(), ForegroundColorSpan.class);
		// Each word found gets its own colour span, so this row has two.
		assertEquals(2, marks.length);
		assertEquals("Sample", text.subSequence(text.getSpanStart(marks[0]), text.getSpanEnd(marks[0])).toString());

		// Reversed order finds nothing, and neither does a word that appears nowhere.
		assertEquals(0, __res.searchFromPages("magazine sample").size());
		assertEquals(0, __res.searchFromPages("zebra").size());
	}

	@Test
	public void bookmarksAreStoredReloadedAndDeleted()
	{
		MagazineActivity activity = new MagazineActivity();
		// The bookmark calls below run with this activity and its database set in
		// Application.mainActivity, which the test clears at its end.
		activity.__bookdb = new BookDB(RuntimeEnvironment.getApplication());
		Application.mainActivity = activity;
		// The list starts empty, so after loadBookmark it holds only what the database returned.
		__res.__bookmarkInfos = new ArrayList<>();
		__res.loadBookmark();
		assertEquals(0, __res.__bookmarkInfos.size());

		__res.addBookDB("page 3", "a note", 2);
		__res.addBookDB("page 3", "again", 2);	// one bookmark per image
		assertEquals(1, __res.__bookmarkInfos.size());
		// The flag for image 2 is set once that image has a bookmark.
		assertTrue(__res.hideBookmarkBtn[2]);

		// Reloaded from the database, the bookmark keeps the first note, "a note".
		__res.__bookmarkInfos = new ArrayList<>();
		__res.loadBookmark();
		assertEquals(1, __res.__bookmarkInfos.size());
		BookmarkInfo mark = __res.__bookmarkInfos.get(0);
		assertEquals(2, mark.getIndex());
		assertEquals("a note", mark.getText());
		assertTrue(__res.hideBookmarkBtn[2]);
		assertFalse(__res.hideBookmarkBtn[1]);

		// Removed from both the list and the database, and its flag is cleared.
		__res.deleteBookMarkList(2);
		__res.deleteBookDB(2);
		assertFalse(__res.hideBookmarkBtn[2]);
		__res.__bookmarkInfos = new ArrayList<>();
		__res.loadBookmark();
		assertEquals(0, __res.__bookmarkInfos.size());
		Application.mainActivity = null;
	}
}
