package com.cyrinix.magazine.view;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.cyrinix.magazine.db.BookDB;
import com.cyrinix.magazine.embedded.AudioEmbeddedInfo;
import com.cyrinix.magazine.embedded.EmbeddedInfo;
import com.cyrinix.magazine.embedded.EmbeddedType;
import com.cyrinix.magazine.embedded.GifEmbeddedInfo;
import com.cyrinix.magazine.embedded.ImageEmbeddedInfo;
import com.cyrinix.magazine.embedded.LinkEmbeddedInfo;
import com.cyrinix.magazine.embedded.TextEmbeddedInfo;
import com.cyrinix.magazine.embedded.VideoEmbeddedInfo;
import com.cyrinix.magazine.main.R;
import com.cyrinix.magazine.util.Application;
import com.cyrinix.magazine.util.Constants;
import com.cyrinix.magazine.util.KMP;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The magazine: its pages and embedded items from images.xml, the arithmetic between images and
 * two-page spreads, the page bitmaps, hit tests, search and the bookmark list.
 * In landscape, spread 0 is image 0 alone and spread k holds images 2k-1 and 2k, so with an even
 * image count the last image stands alone.
 */
public class ImageResource
{
	/** imageType of a page: its files are under magazineImageRoot() / magazineThumbRoot(). */
	public static final int IMAGE_STORAGE = 1;
	
	/**
	 * Created and filled on the first Instance(); init() reads the same object again.
	 */
	private static ImageResource __instance = null;
	
	public ArrayList<ImageInfo> __images = new ArrayList<ImageInfo>();
	public ArrayList<BookmarkInfo> __bookmarkInfos = new ArrayList<BookmarkInfo>();
	/** True for each image that already has a bookmark. */
	public boolean[] hideBookmarkBtn = new boolean[0];
	
	/**
	 * volatile so a flag set on one thread is seen on another without locking.
	 */
	private volatile boolean __ready = false;
	private volatile boolean __loadSearch = false;
	private ArrayList<Integer> __searchIndexes = new ArrayList<Integer>();
	private ArrayList<String> __searchTexts = new ArrayList<String>();
	
	/** Spread width divided by the width of one edge strip; set from left_thick by the widget. */
	private double __leftBorder = 20.0;
	/**
	 * The default of 20 gives strips of 40 px on an 800 px spread.
	 */
	private double __rightBorder = 20.0;
	
	public static ImageResource Instance()
	{
		if (__instance == null)
		{
			__instance = new ImageResource();
			__instance.readImages();
		}
		return __instance;
	}
	
	/**
	 * Reads images.xml again; from then on the widgets draw the pages, unless they are on storage
	 * that is not mounted (MagazineActivity then shows error_need_sdcard).
	 */
	public void init()
	{
		readImages();
		// Ready when storage is mounted, or when every page comes from the assets.
		__ready = Application.SDCardExists() || !needSDCard();
	}
	
	/**
	 * The pages are known from the first Instance(), because the widgets and the thumbnail strip
	 * count them before init() runs. Also hands textDirection and showThumbnail to Application.
	 */
	private void readImages()
	{
		// Built apart and swapped in at the end. A missing file leaves no pages, and a failure
		// part-way keeps the pages read before it.
		ArrayList<ImageInfo> images = new ArrayList<ImageInfo>();
		try
		{
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			InputStream is = Application.LoadAssetFile(Constants.IMAGE_RESOURCE);
			Document doc = builder.parse(is);
			is.close();
			Element root = doc.getDocumentElement();
			
			// Without the attribute textDirection is 0 and thumbnails are shown.
			Application.setTextDirection(Integer.parseInt(attr(root, Constants.ATTR_TEXT_DIRECTION, "0")));
			Application.setShowThumbnail(Boolean.parseBoolean(attr(root, Constants.ATTR_SHOW_THUMB, "true")));
			
			// getElementsByTagName searches all descendants, so image elements are taken in
			// document order at any depth.
			NodeList nodes = root.getElementsByTagName(Constants.NODE_IMAGE);
			for (int i = 0; i < nodes.getLength(); i++)
			{
				Element node = (Element)nodes.item(i);
				ImageInfo info = new ImageInfo();
				info.setImageType(Integer.parseInt(attr(node, Constants.ATTR_IMAGE_TYPE, "0")));
				info.setImageFile(node.getAttribute(Constants.ATTR_IMAGE_SOURCE));
				info.setAudioFile(node.getAttribute(Constants.ATTR_IMAGE_AUDIO));
				// Without an index attribute a page takes its position in the file.
				info.setImageIndex(Integer.parseInt(attr(node, Constants.ATTR_IMAGE_INDEX, String.valueOf(i))));
				info.setThumbnailFile(node.getAttribute(Constants.ATTR_THUMBNAIL_SOURCE));
				
				// Audio items are numbered per page from 0; the widgets index their players with it.
				int audioID = 0;
				// Numbered in document order; audio items from any depth below the image count.
				NodeList embeddeds = node.getElementsByTagName(Constants.NODE_EMBEDDED);
				for (int j = 0; j < embeddeds.getLength(); j++)
				{
					EmbeddedInfo embedded = readEmbedded((Element)embeddeds.item(j));
					if (embedded instanceof AudioEmbeddedInfo)
					{
						((AudioEmbeddedInfo)embedded).setAudioID(audioID++);
					}
					info.getEmbedded().add(embedded);
				}
				images.add(info);
			}
		}
		catch (Exception e)
		{
		}
		
		__images = images;
		// Rebuilt after the swap so hideBookmarkBtn has one flag per new image.
		refreshHideBookmark();
	}
	
	public boolean isReady()
	{
		return __ready;
	}
	
	/**
	 * True when some page lives on storage rather than in the assets.
	 */
	public boolean needSDCard()
	{
		for (ImageInfo info : __images)
		{
			if (info.getImageType() == IMAGE_STORAGE)
			{
				return true;
			}
		}
		return false;
	}
	
	private String attr(Element element, String name, String defaultValue)
	{
		String value = element.getAttribute(name);
		// getAttribute gives "" for a missing attribute, so a missing or empty attribute both take
		// the default.
		return value.equals("") ? defaultValue : value;
	}
	
	private EmbeddedInfo readEmbedded(Element node)
	{
		EmbeddedInfo embedded;
		// The type has no default. A missing or non-numeric type throws, which ends readImages at
		// this page: it and all later pages are dropped.
		int type = Integer.parseInt(node.getAttribute(Constants.ATTR_EMBEDDEDTYPE));
		String value = node.getAttribute(Constants.ATTR_VALUE);
		
		if (type == EmbeddedType.TEXT)
		{
			TextEmbeddedInfo text = new TextEmbeddedInfo();
			text.setText(value);
			// parseColor throws on text it does not accept, with the same result as a bad type.
			text.setFontColor(Color.parseColor(attr(node, Constants.ATTR_EMBEDDED_TEXT_COLOR, "#000000")));
			text.setBackColor(Color.parseColor(attr(node, Constants.ATTR_EMBEDDED_TEXT_BACKCOLOR, "#FFFFFF")));
			// A missing flag attribute parses as false.
			text.setFillBackground(Boolean.parseBoolean(node.getAttribute(Constants.ATTR_EMBEDDED_TEXT_FILLBACKGROUND)));
			text.setIsBold(Boolean.parseBoolean(node.getAttribute(Constants.ATTR_EMBEDDED_TEXT_ISBOLD)));
			text.setIsItalic(Boolean.parseBoolean(node.getAttribute(Constants.ATTR_EMBEDDED_TEXT_ISITALIC)));
			text.setIsUnderline(Boolean.parseBoolean(node.getAttribute(Constants.ATTR_EMBEDDED_TEXT_ISUNDERLINE)));
			text.setFontType(Integer.parseInt(attr(node, Constants.ATTR_EMBEDDED_TEXT_FONTTYPE, "0")));
			text.setFontSize(Float.parseFloat(attr(node, Constants.ATTR_EMBEDDED_TEXT_FONTSIZE, "20")));
			embedded = text;
		}
		else if (type == EmbeddedType.IMAGE)
		{
			ImageEmbeddedInfo image = new ImageEmbeddedInfo();
			image.setImageResource(node.getAttribute(Constants.ATTR_EMBEDDED_IMAGE_RESOURCE));
			image.setLinkType(Integer.parseInt(attr(node, Constants.ATTR_EMBEDDED_LINK_TYPE,
					String.valueOf(ImageEmbeddedInfo.LINK_NULL))));
			image.setLinkValue(value);
			embedded = image;
		}
		else if (type == EmbeddedType.AUDIO)
		{
			AudioEmbeddedInfo audio = new AudioEmbeddedInfo();
			audio.setAudioType(Integer.parseInt(attr(node, Constants.ATTR_EMBEDDED_RESOURCE_TYPE, "0")));
			audio.setAudioValue(value);
			embedded = audio;
		}
		else if (type == EmbeddedType.VIDEO)
		{
			VideoEmbeddedInfo video = new VideoEmbeddedInfo();
			video.setVideoType(Integer.parseInt(attr(node, Constants.ATTR_EMBEDDED_RESOURCE_TYPE, "0")));
			video.setVideoValue(value);
			video.setPreviewImage(node.getAttribute(Constants.ATTR_EMBEDDED_PREVIEW_IMAGE));
			embedded = video;
		}
		else if (type == EmbeddedType.GIF)
		{
			GifEmbeddedInfo gif = new GifEmbeddedInfo();
			gif.setGifValue(value);
			embedded = gif;
		}
		else
		{
			// Any type number not matched above becomes a link.
			LinkEmbeddedInfo link = new LinkEmbeddedInfo();
			link.setLinkType(Integer.parseInt(attr(node, Constants.ATTR_EMBEDDED_LINK_TYPE, "0")));
			link.setLinkValue(value);
			embedded = link;
		}
		
		// The same page coordinates that findEmbedded compares with rX and rY.
		embedded.setLeft(Double.parseDouble(attr(node, Constants.ATTR_EMBEDDED_LEFT, "0")));
		embedded.setTop(Double.parseDouble(attr(node, Constants.ATTR_EMBEDDED_TOP, "0")));
		embedded.setWidth(Double.parseDouble(attr(node, Constants.ATTR_EMBEDDED_WIDTH, "0")));
		embedded.setHeight(Double.parseDouble(attr(node, Constants.ATTR_EMBEDDED_HEIGHT, "0")));
		// A percentage of opacity: 100 draws the item fully.
		embedded.setAlpha(Integer.parseInt(attr(node, Constants.ATTR_EMBEDDED_ALPHA, "100")));
		return embedded;
	}
	
	public int imageCount()
	{
		return __images.size();
	}
	
	public int pageCount()
	{
		int count = imageCount();
		// 5 images give 3 spreads (0 | 1,2 | 3,4). 4 images also give 3 spreads (0 | 1,2 | 3). No
		// images give 0.
		return count == 0 ? 0 : count / 2 + 1;
	}
	
	/** The spread that shows an image. */
	public int pageIndex(int imageIndex)
	{
		// An image outside the magazine has no spread, so the jump rules refuse it.
		if (!isSingleEffective(imageIndex))
		{
			return -1;
		}
		// Image 0 -> spread 0, 1 and 2 -> 1, 3 and 4 -> 2.
		return (imageIndex + 1) / 2;
	}
	
	/** The first image of a spread. */
	public int imageIndex(int pageIndex)
	{
		// Spread 0 -> image 0, 1 -> 1, 2 -> 3. A negative spread gives a negative image, e.g. -1
		// -> -3.
		return pageIndex == 0 ? 0 : pageIndex * 2 - 1;
	}
	
	/**
	 * Images to move from the spread of imageIndex to the spread before (direction -1) or after
	 * (direction 1). Past either end the step points outside the magazine, with its sign kept.
	 */
	public int pageStep(int imageIndex, int direction)
	{
		// Image 2 forward: spread 1 -> 2, whose first image is 3, so the step is 1. Image 0
		// backward: spread -1 -> image -3, step -3. An image outside the magazine has spread -1,
		// so its step leads to image -3 or 0.
		return imageIndex(pageIndex(imageIndex) + direction) - imageIndex;
	}
	
	/** Images between the first images of two spreads. */
	public int autoFlipStep(int nextPage, int currentPage)
	{
		// Spread 1 to spread 3: image 5 - image 1 = 4.
		return imageIndex(nextPage) - imageIndex(currentPage);
	}
	
	public boolean canFlip(int imageIndex, int step)
	{
		// Only the target image is checked, not the spread it falls in.
		return isSingleEffective(imageIndex + step);
	}
	
	public boolean canAutoFlip(int pageIndex, int step)
	{
		return isDoubleEffective(pageIndex + step);
	}
	
	public boolean canDoubleShow(int pageIndex)
	{
		return isDoubleEffective(pageIndex);
	}
	
	public boolean isDoubleEffective(int pageIndex)
	{
		return pageIndex >= 0 && pageIndex < pageCount();
	}
	
	public boolean isSingleEffective(int imageIndex)
	{
		return imageIndex >= 0 && imageIndex < imageCount();
	}
	
	public double getLeftBorder()
	{
		return __leftBorder;
	}
	
	public void setLeftBorder(double border)
	{
		__leftBorder = border;
	}
	
	public double getRightBorder()
	{
		return __rightBorder;
	}
	
	public void setRightBorder(double border)
	{
		__rightBorder = border;
	}
	
	/** The page's own audio asset, "" when it has none. */
	public String getAudioName(int imageIndex)
	{
		// The index must be within imageCount().
		String audio = __images.get(imageIndex).getAudioFile();
		return audio == null ? "" : audio;
	}
	
	/** Opens a page file (thumbnail false) or its thumbnail; null when it cannot be opened. */
	private InputStream openImage(int index, boolean thumbnail)
	{
		ImageInfo info = __images.get(index);
		String file = thumbnail ? info.getThumbnailFile() : info.getImageFile();
		// Every type other than IMAGE_STORAGE is read from the assets.
		if (info.getImageType() != IMAGE_STORAGE)
		{
			return Application.LoadAssetFile(file);
		}
		
		String root = thumbnail ? Application.magazineThumbRoot() : Application.magazineImageRoot();
		try
		{
			// The file attribute is appended to the root path exactly as written.
			return new FileInputStream(root + file);
		}
		catch (Exception e)
		{
			return null;
		}
	}
	
	private Bitmap decode(InputStream stream, BitmapFactory.Options options)
	{
		// Closes the stream, so callers pass a freshly opened one and do not close it.
		Bitmap bitmap = BitmapFactory.decodeStream(stream, null, options);
		try
		{
			if (stream != null)
			{
				stream.close();
			}
		}
		catch (Exception e)
		{
		}
		return bitmap;
	}
	
	/** Reads only the page size into options. */
	private BitmapFactory.Options pageBounds(int index)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Fills only outWidth and outHeight; no pixels are decoded, and the bitmap returned is
		// null.
		options.inJustDecodeBounds = true;
		decode(openImage(index, false), options);
		return options;
	}
	
	/** One page, subsampled to stay within MAX_DOUBLE_BITMAP_BYTE. */
	public Bitmap getDoubleImage(int index)
	{
		BitmapFactory.Options options = pageBounds(index);
		options.inSampleSize = Application.computeSampleSize(options, -1, Constants.MAX_DOUBLE_BITMAP_BYTE);
		// Must be cleared, or the second decode also returns bounds only. The file is opened again
		// because pageBounds closed the first stream.
		options.inJustDecodeBounds = false;
		return decode(openImage(index, false), options);
	}
	
	/** True when the decoded page exceeds MAX_IMAGE_BITMAP_BYTE and is first shown as a preview. */
	public boolean needLoadFuzzy(int index)
	{
		BitmapFactory.Options options = pageBounds(index);
		// 4 bytes per pixel as in ARGB_8888. The long cast keeps large pages from overflowing int,
		// e.g. 4000 x 3000 -> 48,000,000 bytes.
		return (long)options.outWidth * options.outHeight * 4 > Constants.MAX_IMAGE_BITMAP_BYTE;
	}
	
	/** The page at 1 / CLEAR_FUZZY_SCALE of its size. */
	public Bitmap loadDoubleFuzzy(int index)
	{
		BitmapFactory.Options options = pageBounds(index);
		// Worked out from the full bounds. Math.max keeps a page smaller than the scale at least 1
		// px wide and high.
		int width = Math.max(1, options.outWidth / Constants.CLEAR_FUZZY_SCALE);
		int height = Math.max(1, options.outHeight / Constants.CLEAR_FUZZY_SCALE);
		options.inSampleSize = Constants.CLEAR_FUZZY_SCALE;
		options.inJustDecodeBounds = false;
		Bitmap bitmap = decode(openImage(index, false), options);
		// The decoder may round the sample size down to a power of two.
		if (bitmap != null && (bitmap.getWidth() != width || bitmap.getHeight() != height))
		{
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
			// createScaledBitmap can return its input when nothing changes; recycling it then
			// would destroy the result.
			if (scaled != bitmap)
			{
				bitmap.recycle();
			}
			bitmap = scaled;
		}
		return bitmap;
	}
	
	/** A width x height spread with the page on the right half, as the first page is shown. */
	public Bitmap getFirstImage(int index, int width, int height)
	{
		return buildSpread(null, getDoubleImage(index), width, height);
	}
	
	/** A width x height spread with the page on the left half, as the last page is shown. */
	public Bitmap getLastImage(int index, int width, int height)
	{
		return buildSpread(getDoubleImage(index), null, width, height);
	}
	
	public Bitmap getImage(int left, int right, int width, int height)
	{
		// Two full decodes per spread; buildSpread recycles both.
		return buildSpread(getDoubleImage(left), getDoubleImage(right), width, height);
	}
	
	public Bitmap loadFirstFuzzy(int index, int width, int height)
	{
		return buildSpread(null, loadDoubleFuzzy(index), width, height);
	}
	
	public Bitmap loadLastFuzzy(int index, int width, int height)
	{
		return buildSpread(loadDoubleFuzzy(index), null, width, height);
	}
	
	public Bitmap loadImageFuzzy(int left, int right, int width, int height)
	{
		return buildSpread(loadDoubleFuzzy(left), loadDoubleFuzzy(right), width, height);
	}
	
	/**
	 * Lays out a spread as ImagePaint reads it: the left page from width / leftBorder to the
	 * middle, the right page from the middle to width - width / rightBorder, and the page edge
	 * strips in the outer margins. A null page leaves its half empty. The pages are recycled.
	 */
	private Bitmap buildSpread(Bitmap left, Bitmap right, int width, int height)
	{
		// A new bitmap on each call, owned by the caller.
		Bitmap spread = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(spread);
		Paint paint = new Paint();
		paint.setFilterBitmap(true);
		int half = width / 2;
		// Width 800 with both borders 20: strips 0..40 and 760..800, left page 40..400, right page
		// 400..760. With an odd width, half rounds down.
		int leftMargin = (int)(width / __leftBorder);
		int rightMargin = (int)(width / __rightBorder);
		
		if (left != null)
		{
			drawStrip(canvas, R.drawable.left_thick, new Rect(0, 0, leftMargin, height), paint);
			canvas.drawBitmap(left, null, new Rect(leftMargin, 0, half, height), paint);
			left.recycle();
		}
		if (right != null)
		{
			canvas.drawBitmap(right, null, new Rect(half, 0, width - rightMargin, height), paint);
			drawStrip(canvas, R.drawable.right_thick, new Rect(width - rightMargin, 0, width, height), paint);
			right.recycle();
		}
		return spread;
	}
	
	private void drawStrip(Canvas canvas, int resId, Rect rect, Paint paint)
	{
		// Decoded and recycled for every spread built.
		Bitmap strip = BitmapFactory.decodeResource(Application.context.getResources(), resId);
		if (strip != null)
		{
			canvas.drawBitmap(strip, null, rect, paint);
			strip.recycle();
		}
	}
	
	/** An embedded item's picture from the assets, decoded afresh on each call. */
	public Bitmap getImage(String name)
	{
		// No options, so the picture is decoded at full size.
		return decode(Application.LoadAssetFile(name), null);
	}
	
	/** The page's thumbnail, null when it cannot be read. */
	public Bitmap getThumbnail(int index)
	{
		return decode(openImage(index, true), null);
	}
	
	/** Two thumbnails side by side, first on the left; null when either cannot be read. */
	public Bitmap getThumbnail(int left, int right)
	{
		Bitmap leftThumb = getThumbnail(left);
		Bitmap rightThumb = getThumbnail(right);
		if (leftThumb == null || rightThumb == null)
		{
			return null;
		}
		
		// As tall as the taller thumbnail; below the shorter one stays transparent.
		Bitmap pair = Bitmap.createBitmap(leftThumb.getWidth() + rightThumb.getWidth(),
				Math.max(leftThumb.getHeight(), rightThumb.getHeight()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(pair);
		canvas.drawBitmap(leftThumb, 0, 0, null);
		canvas.drawBitmap(rightThumb, leftThumb.getWidth(), 0, null);
		leftThumb.recycle();
		rightThumb.recycle();
		return pair;
	}
	
	/** The topmost item of that kind under the point (the last one listed), or null. */
	private EmbeddedInfo findEmbedded(double rX, double rY, int index, Class<?> kind)
	{
		ArrayList<EmbeddedInfo> embeddeds = __images.get(index).getEmbedded();
		for (int i = embeddeds.size() - 1; i >= 0; i--)
		{
			EmbeddedInfo embedded = embeddeds.get(i);
			// Every edge counts as inside, so a point on an item's border hits it.
			if (kind.isInstance(embedded)
					&& rX >= embedded.getLeft() && rX <= embedded.getLeft() + embedded.getWidth()
					&& rY >= embedded.getTop() && rY <= embedded.getTop() + embedded.getHeight())
			{
				return embedded;
			}
		}
		return null;
	}
	
	public boolean isInLinkArea(double rX, double rY, int index)
	{
		return findEmbedded(rX, rY, index, LinkEmbeddedInfo.class) != null;
	}
	
	public boolean isInTextArea(double rX, double rY, int index)
	{
		return findEmbedded(rX, rY, index, TextEmbeddedInfo.class) != null;
	}
	
	public boolean isInImageArea(double rX, double rY, int index)
	{
		return findEmbedded(rX, rY, index, ImageEmbeddedInfo.class) != null;
	}
	
	public boolean isInVideoArea(double rX, double rY, int index)
	{
		return findEmbedded(rX, rY, index, VideoEmbeddedInfo.class) != null;
	}
	
	public boolean isInAudioArea(double rX, double rY, int index)
	{
		return findEmbedded(rX, rY, index, AudioEmbeddedInfo.class) != null;
	}
	
	public boolean isInGifArea(double rX, double rY, int index)
	{
		return findEmbedded(rX, rY, index, GifEmbeddedInfo.class) != null;
	}
	
	public LinkEmbeddedInfo getLinkValue(double rX, double rY, int index)
	{
		// The kind filter ensures the cast holds. Null when no such item lies under the point.
		return (LinkEmbeddedInfo)findEmbedded(rX, rY, index, LinkEmbeddedInfo.class);
	}
	
	public ImageEmbeddedInfo getImageValue(double rX, double rY, int index)
	{
		return (ImageEmbeddedInfo)findEmbedded(rX, rY, index, ImageEmbeddedInfo.class);
	}
	
	public AudioEmbeddedInfo getAudioValue(double rX, double rY, int index)
	{
		return (AudioEmbeddedInfo)findEmbedded(rX, rY, index, AudioEmbeddedInfo.class);
	}
	
	public VideoEmbeddedInfo getVideoValue(double rX, double rY, int index)
	{
		return (VideoEmbeddedInfo)findEmbedded(rX, rY, index, VideoEmbeddedInfo.class);
	}
	
	public boolean hasLoadSearch()
	{
		return __loadSearch;
	}
	
	/** Reads each page's text from search.xml. */
	public void loadSearchText()
	{
		ArrayList<Integer> indexes = new ArrayList<Integer>();
		ArrayList<String> texts = new ArrayList<String>();
		try
		{
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			InputStream is = Application.LoadAssetFile(Constants.SEARCH_TEXT_FILE);
			Document doc = builder.parse(is);
			is.close();
			// Page elements at any depth below the root, in document order.
			NodeList pages = doc.getDocumentElement().getElementsByTagName(Constants.NODE_PAGE);
			for (int i = 0; i < pages.getLength(); i++)
			{
				Element page = (Element)pages.item(i);
				// A missing or non-numeric index throws before either list grows, so the two lists
				// stay the same length. Pages read before the failure are kept.
				indexes.add(Integer.parseInt(page.getAttribute(Constants.ATTR_IMAGE_INDEX)));
				texts.add(page.getTextContent().trim());
			}
		}
		catch (Exception e)
		{
		}
		
		__searchIndexes = indexes;
		__searchTexts = texts;
		// Set even when the file failed to load, so hasLoadSearch means the read was tried, not
		// that it succeeded.
		__loadSearch = true;
	}
	
	/**
	 * One row per page whose text holds every word of searchText, ignoring case, each word found
	 * after the one before. The row holds the image index as text, the page title, and the page
	 * text with the matched words highlighted.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public ArrayList<HashMap> searchFromPages(String searchText)
	{
		ArrayList<HashMap> results = new ArrayList<HashMap>();
		// Words are lowercased and split on runs of whitespace.
		String[] words = searchText.trim().toLowerCase().split("\\s+");
		
		for (int k = 0; k < __searchTexts.size(); k++)
		{
			String text = __searchTexts.get(k);
			String lower = text.toLowerCase();
			int[] starts = new int[words.length];
			int iLastIndex = -1;
			boolean bMatch = true;
			
			for (int i = 0; i < words.length; i++)
			{
				// Each word is sought from one past the start of the previous match, so matches
				// may overlap. In "abcd", "ab bc" matches at 0 and 1.
				KMP m = new KMP(lower.substring(iLastIndex + 1), words[i]);
				if (!m.match())
				{
					bMatch = false;
					break;
				}
				// KMP's index is relative to the substring. After a match at 4, the search starts
				// at 5, so a hit at 3 there is 8 in the full text.
				iLastIndex = iLastIndex + 1 + m.getIndex();
				starts[i] = iLastIndex;
			}
			
			if (bMatch)
			{
				SpannableString span = new SpannableString(text);
				for (int i = 0; i < words.length; i++)
				{
					// Highlights use the offsets from the lowercased text on the original text.
					span.setSpan(new ForegroundColorSpan(Color.RED), starts[i], starts[i] + words[i].length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				
				int imageIndex = __searchIndexes.get(k);
				HashMap row = new HashMap();
				row.put(Constants.SEARCH_PAGE_KEY, String.valueOf(imageIndex));
				// Titles count pages from 1, e.g. image 0 shows as page 1.
				row.put(Constants.SEARCH_TITLE_KEY, String.format(Constants.PAGE_WITH_NO, imageIndex + 1));
				row.put(Constants.SEARCH_TEXT_KEY, span);
				results.add(row);
			}
		}
		return results;
	}
	
	/** Appends the stored bookmarks to __bookmarkInfos. */
	public void loadBookmark()
	{
		// Application.mainActivity and its __bookdb must exist. Each call appends again, so
		// loading twice lists every bookmark twice.
		Cursor cursor = Application.mainActivity.__bookdb.loadConfigs();
		if (cursor != null)
		{
			while (cursor.moveToNext())
			{
				__bookmarkInfos.add(new BookmarkInfo(cursor.getString(BookDB.BOOKMARK_TITLE),
						cursor.getString(BookDB.BOOKMARK_CONTENT), cursor.getInt(BookDB.BOOKMARK_INDEX)));
			}
			cursor.close();
		}
		refreshHideBookmark();
	}
	
	public void addBookDB(String title, String text, int imageIndex)
	{
		// The list gains the entry only when the insert succeeded; the flags are rebuilt in either
		// case.
		if (Application.mainActivity.__bookdb.insertConfig(title, text, imageIndex))
		{
			__bookmarkInfos.add(new BookmarkInfo(title, text, imageIndex));
		}
		refreshHideBookmark();
	}
	
	public void deleteBookDB(int imageIndex)
	{
		// Touches only the database; deleteBookMarkList updates the list and the flags.
		Application.mainActivity.__bookdb.deleteConfig(imageIndex);
	}
	
	public void deleteBookMarkList(int imageIndex)
	{
		// Walks backwards so a removal does not skip the next entry. Every bookmark on that image
		// is removed.
		for (int i = __bookmarkInfos.size() - 1; i >= 0; i--)
		{
			if (__bookmarkInfos.get(i).getIndex() == imageIndex)
			{
				__bookmarkInfos.remove(i);
			}
		}
		refreshHideBookmark();
	}
	
	/** Rebuilds hideBookmarkBtn from the bookmark list, one flag per image. */
	private void refreshHideBookmark()
	{
		boolean[] hide = new boolean[imageCount()];
		for (BookmarkInfo info : __bookmarkInfos)
		{
			// Bookmarks whose index is outside the current images are skipped.
			if (info.getIndex() >= 0 && info.getIndex() < hide.length)
			{
				hide[info.getIndex()] = true;
			}
		}
		hideBookmarkBtn = hide;
	}
}
