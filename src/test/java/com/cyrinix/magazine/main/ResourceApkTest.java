/*
 * Checks, through the application context Robolectric provides, that the built resource apk serves
 * three kinds of content. These are string resources, including a format string, an asset file,
 * and a drawable decoded to a Bitmap.
 */
package com.cyrinix.magazine.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The resource apk that aapt builds is the one the app reads. */
@RunWith(RobolectricTestRunner.class)
public class ResourceApkTest {

	@Test
	public void stringsAssetsAndDecodedDrawablesLoad() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		assertEquals("OK", context.getString(R.string.button_ok));
		// page_title_format takes one integer: 3 gives "Page 3".
		assertEquals("Page 3", String.format(context.getString(R.string.page_title_format), 3));

		InputStream asset = context.getAssets().open("cover.xml");
		// Only one byte is read, so this checks just that cover.xml exists and is not empty.
		assertTrue(asset.read() != -1);
		asset.close();

		Bitmap thick = BitmapFactory.decodeResource(context.getResources(), R.drawable.left_thick);
		assertNotNull(thick);
		// The width is checked, not just non-null, so real image data must have been decoded.
		assertEquals(40, thick.getWidth());
	}
}
