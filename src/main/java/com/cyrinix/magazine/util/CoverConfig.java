/*
 * CoverConfig parses the cover asset's XML into cover-screen texts, show flags, extra author rows
 * and label overrides, and serves them through getters. Instance() creates the one object and
 * parses once. loadFromFile resets every field to its default, then dispatches on the name of each
 * direct child of the root. getValueOfString looks up a resource id's element name in the static
 * table and uses the parsed international text if present, otherwise the app's string resource.
 */
package com.cyrinix.magazine.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cyrinix.magazine.main.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The magazine's cover screen settings and its own labels, read from cover.xml in the assets.
 * The values are there from the first Instance(); loadFromFile reads the file again.
 */
public class CoverConfig
{
	/**
	 * Set on the first Instance() call and kept afterwards; later calls return it without parsing
	 * again.
	 */
	private static CoverConfig __instance = null;

	/** R.string id -> name of its element under international */
	private static final HashMap<Integer, String> __labelNodes = new HashMap<Integer, String>();

	/**
	 * Fixed at class load. A resource id missing from this table always falls back to the app's
	 * own string in getValueOfString.
	 */
	static
	{
		__labelNodes.put(R.string.button_start, Constants.NODE_IN_START);
		__labelNodes.put(R.string.button_ok, Constants.NODE_IN_OK);
		__labelNodes.put(R.string.button_cancel, Constants.NODE_IN_CANCEL);
		__labelNodes.put(R.string.button_return, Constants.NODE_IN_RETURN);
		__labelNodes.put(R.string.first_page, Constants.NODE_IN_FIRSTPAGE);
		__labelNodes.put(R.string.last_page, Constants.NODE_IN_LASTPAGE);
		__labelNodes.put(R.string.button_author, Constants.NODE_IN_AUTHOR);
		__labelNodes.put(R.string.bitmap_outoutmemory, Constants.NODE_IN_BITMAPOOM);
		__labelNodes.put(R.string.error_title, Constants.NODE_IN_ERROR);
		__labelNodes.put(R.string.page_not_ready, Constants.NODE_IN_NEXTND);
		__labelNodes.put(R.string.title_bookmark, Constants.NODE_IN_BOOKMARK);
		__labelNodes.put(R.string.title_add_bookmark, Constants.NODE_IN_ADDBOOKMARK);
		__labelNodes.put(R.string.delete_bookmark, Constants.NODE_IN_DEL_BOOKMARK);
		__labelNodes.put(R.string.input_page, Constants.NODE_IN_INPUTNO);
		__labelNodes.put(R.string.error_linkedpage, Constants.NODE_IN_NONO);
		__labelNodes.put(R.string.error_need_sdcard, Constants.NODE_IN_NOSD);
		__labelNodes.put(R.string.title_website, Constants.NODE_IN_WEBSITE);
		__labelNodes.put(R.string.title_desc, Constants.NODE_IN_DESC);
		__labelNodes.put(R.string.button_blog, Constants.NODE_IN_BLOG);
		__labelNodes.put(R.string.button_contact, Constants.NODE_IN_CONTACT);
		__labelNodes.put(R.string.button_cover, Constants.NODE_IN_COVER);
		__labelNodes.put(R.string.need_title, Constants.NODE_IN_NEEDTITLE);
	}

	private String __coverImage;
	private String __author;
	private String __website;
	private String __description;
	private String __blog_url;
	private String __contact_email;
	private boolean __addCover;
	private boolean __showAuthor;
	private boolean __showBlog;
	private boolean __showContact;
	private ArrayList<HashMap<String, String>> __customConfig;
	private HashMap<String, String> __international;

	public static CoverConfig Instance()
	{
		if (__instance == null)
		{
			__instance = new CoverConfig();
			__instance.loadFromFile();
		}
		return __instance;
	}

	/**
	 * Reads cover.xml again. Elements sit directly under the root; showAuthor, showBlog and
	 * showContact under configs; one custom element per extra author row (key and value
	 * attributes); one child of international per label. A missing file leaves empty texts,
	 * no cover and no sections.
	 */
	public void loadFromFile()
	{
		// Every field is reset before parsing, so a reload drops values from the previous read. If
		// parsing fails partway, the fields read before the failure keep their new values and the
		// rest keep these defaults.
		__coverImage = null;
		__author = "";
		__website = "";
		__description = "";
		__blog_url = "";
		__contact_email = "";
		__addCover = false;
		__showAuthor = false;
		__showBlog = false;
		__showContact = false;
		// Fresh collections are assigned rather than the old ones cleared, so a list or map
		// obtained before a reload keeps its old contents.
		__customConfig = new ArrayList<HashMap<String, String>>();
		__international = new HashMap<String, String>();

		DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
		try {
			DocumentBuilder dombuilder = domfac.newDocumentBuilder();
			InputStream is = Application.LoadAssetFile(Constants.COVER_FILE_NAME);
			Document doc = dombuilder.parse(is);
			Element root = doc.getDocumentElement();

			NodeList nodes = root.getChildNodes();
			// Only direct children of the root are examined. Nested elements matter only inside
			// configs and international, which are handled below.
			for (int i = 0; i < nodes.getLength(); i++)
			{
				// getChildNodes also returns whitespace text and comment nodes; the Element cast
				// below needs them skipped.
				if (nodes.item(i).getNodeType() != Node.ELEMENT_NODE)
					continue;
				Element node = (Element) nodes.item(i);
				String name = node.getNodeName();
				// getTextContent joins all descendant text, and trim removes the indentation
				// around it.
				String text = node.getTextContent().trim();

				// For single-valued fields a later duplicate element overwrites an earlier one.
				// addCover is true only for text equal to "true" ignoring case, so "yes" or "1"
				// give false.
				if (name.equals(Constants.NODE_COVER_IMAGE))
					__coverImage = text;
				else if (name.equals(Constants.NODE_AUTHOR))
					__author = text;
				else if (name.equals(Constants.NODE_WEBSITE))
					__website = text;
				else if (name.equals(Constants.NODE_DESCRIPTION))
					__description = text;
				else if (name.equals(Constants.NODE_BLOG_URL))
					__blog_url = text;
				else if (name.equals(Constants.NODE_CONTACT_EMAIL))
					__contact_email = text;
				else if (name.equals(Constants.NODE_ADD_COVER))
					__addCover = Boolean.parseBoolean(text);
				else if (name.equals(Constants.NODE_CONFIGS))
				{
					// Each flag is looked up separately, so any of them may be absent and then
					// reads as false.
					__showAuthor = childFlag(node, Constants.NODE_SHOW_AUTHOR);
					__showBlog = childFlag(node, Constants.NODE_SHOW_BLOG);
					__showContact = childFlag(node, Constants.NODE_SHOW_CONTACT);
				}
				else if (name.equals(Constants.NODE_CUSTOM))
				{
					// A missing key or value attribute yields an empty string from getAttribute.
					// Rows keep their document order.
					HashMap<String, String> map = new HashMap<String, String>();
					map.put(Constants.AUTHOR_TITLE_KEY, node.getAttribute(Constants.ATTR_KEY));
					map.put(Constants.AUTHOR_CONTENT_KEY, node.getAttribute(Constants.ATTR_VALUE));
					__customConfig.add(map);
				}
				else if (name.equals(Constants.NODE_INTERNATIONAL))
				{
					// Each element child becomes one entry keyed by its tag name; a repeated name
					// keeps the last text.
					NodeList labels = node.getChildNodes();
					for (int j = 0; j < labels.getLength(); j++)
					{
						if (labels.item(j).getNodeType() == Node.ELEMENT_NODE)
							__international.put(labels.item(j).getNodeName(), labels.item(j).getTextContent().trim());
					}
				}
			}
		} catch (Exception e) {
		}
	}

	private static boolean childFlag(Element parent, String name)
	{
		NodeList nodes = parent.getElementsByTagName(name);
		// getElementsByTagName searches all descendants, not just children, and only the first
		// match in document order counts. With no match the result is false.
		return nodes.getLength() > 0 && Boolean.parseBoolean(nodes.item(0).getTextContent().trim());
	}

	/**
	 * The magazine's text for a label, from its international entry; else the app's string.
	 */
	public String getValueOfString(int resId)
	{
		String node = __labelNodes.get(resId);
		// An international entry present but empty still overrides the resource, returning "".
		if (node != null && __international.containsKey(node))
		{
			return __international.get(node);
		}
		return Application.getStringFromResource(resId);
	}

	/**
	 * Decoded from the assets on each call; null when cover.xml names no image or it cannot be read.
	 */
	public Bitmap getCoverBitmap()
	{
		// Both null and "" mean no image is configured. Otherwise a new bitmap is decoded on every
		// call.
		if (__coverImage == null || __coverImage.length() == 0)
			return null;
		return BitmapFactory.decodeStream(Application.LoadAssetFile(__coverImage));
	}

	public String getAuthor()
	{
		return __author;
	}

	public String getWebsite()
	{
		return __website;
	}

	public String getDescription()
	{
		return __description;
	}

	public String getBlog_url()
	{
		return __blog_url;
	}

	public String getContact_email()
	{
		return __contact_email;
	}

	/** One map per custom entry, keyed "author_title" and "author_content". */
	public ArrayList<HashMap<String, String>> getCustomConfig()
	{
		// This is the live list, not a copy. A reload swaps in a new list rather than changing
		// this one.
		return __customConfig;
	}

	public boolean isAddCover()
	{
		return __addCover;
	}

	public boolean isShowAuthor()
	{
		return __showAuthor;
	}

	public boolean isShowBlog()
	{
		return __showBlog;
	}

	public boolean isShowContact()
	{
		return __showContact;
	}
}
