/*
 * Replaces Robolectric behaviour on the host JVM in two areas. The three tab shadows declare no
 * @Implementation methods, so calls on TabActivity, TabHost and TabSpec reach the framework's own
 * code. GifMovie backs android.graphics.Movie. decodeStream reads every frame with an ImageIO
 * reader into Bitmaps and records when each frame starts. draw then shows the frame whose start is
 * the latest one not after the time last given to setTime.
 */
package com.cyrinix.magazine;

import android.app.TabActivity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.Paint;
import android.widget.TabHost;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Host setup for the app under Robolectric (registered in robolectric.properties): what the host
 * lacks and a device has. Tabs: Robolectric's own TabActivity and TabHost shadows are fakes without
 * a tab widget; these empty shadows let the framework's code run. Movie: the host has no GIF
 * decoder, so this one decodes the frames with javax.imageio and draws them.
 */
public class HostShadows
{
	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivityGroup
	{
	}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup
	{
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec
	{
	}

	@Implements(Movie.class)
	public static class GifMovie
	{
		/**
		 * Frames in decode order; __starts holds each frame's start in milliseconds at the same
		 * index, so both lists grow together.
		 */
		private final ArrayList<Bitmap> __frames = new ArrayList<>();
		private final ArrayList<Integer> __starts = new ArrayList<>();
		/**
		 * Sum of the frame delays decoded so far, in ms; while decoding it is also the next
		 * frame's start.
		 */
		private int __duration;
		private int __time;

		@Implementation
		protected void __constructor__(long nativeMovie)
		{
		}

		/**
		 * Returns null when ImageIO has no reader for the stream's format. GIF delays count
		 * hundredths of a second, hence the factor 10. A frame with no GraphicControlExtension
		 * counts as 100 ms. Example: delays 5 and 10 give starts 0 and 50 and a duration of 150.
		 */
		@Implementation
		protected static Movie decodeStream(InputStream is) throws Exception
		{
			ImageInputStream in = ImageIO.createImageInputStream(is);
			Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
			if (!readers.hasNext())
				return null;
			ImageReader reader = readers.next();
			reader.setInput(in);
			// The shadow's empty __constructor__ takes the native handle, so the value passed is
			// never read; Shadow.extract returns this class's instance for the new Movie.
			Movie movie = ReflectionHelpers.callConstructor(Movie.class, ClassParameter.from(long.class, 1L));
			GifMovie shadow = Shadow.extract(movie);
			for (int i = 0; i < reader.getNumImages(true); i++)
			{
				BufferedImage frame = reader.read(i);
				int w = frame.getWidth(), h = frame.getHeight();
				int[] pixels = frame.getRGB(0, 0, w, h, null, 0, w);
				shadow.__frames.add(Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888));
				shadow.__starts.add(shadow.__duration);
				IIOMetadataNode root = (IIOMetadataNode) reader.getImageMetadata(i).getAsTree("javax_imageio_gif_image_1.0");
				IIOMetadataNode control = (IIOMetadataNode) root.getElementsByTagName("GraphicControlExtension").item(0);
				shadow.__duration += control == null ? 100 : 10 * Integer.parseInt(control.getAttribute("delayTime"));
			}
			return movie;
		}

		/**
		 * Frame 0 gives the size; with no frames decoded, get(0) throws IndexOutOfBoundsException.
		 */
		@Implementation
		protected int width()
		{
			return __frames.get(0).getWidth();
		}

		@Implementation
		protected int height()
		{
			return __frames.get(0).getHeight();
		}

		@Implementation
		protected int duration()
		{
			return __duration;
		}

		@Implementation
		protected boolean setTime(int relativeMilliseconds)
		{
			__time = relativeMilliseconds;
			return true;
		}

		@Implementation
		protected void draw(Canvas canvas, float x, float y, Paint paint)
		{
			int frame = 0;
			// Advances while the next frame has already started. With starts 0 and 50 and time 70
			// it stops on frame 1. Times past the duration stay on the last frame, and negative
			// times stay on frame 0.
			while (frame + 1 < __starts.size() && __starts.get(frame + 1) <= __time)
				frame++;
			canvas.drawBitmap(__frames.get(frame), x, y, paint);
		}

		@Implementation
		protected void draw(Canvas canvas, float x, float y)
		{
			draw(canvas, x, y, null);
		}
	}
}
