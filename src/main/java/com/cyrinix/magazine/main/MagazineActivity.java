/*
 * Runs the magazine reader screen: a two-page flipping widget in landscape or a single-page widget
 * in portrait, chosen once in onCreate from the display size, with a toolbar, thumbnail strip,
 * page audio, bookmark and search screens and an ad banner layered on top. Each onResume posts
 * setup to the visible widget. That setup hides the toolbar and queues the loader, which fills the
 * shared ImageResource and CoverConfig singletons and reports to __handler; its arg1 codes reveal
 * the toolbar, refresh the widget or report missing storage. The public progress methods then sync
 * the index text, thumbnails, buttons, audio and ad to the current page. When the text direction
 * setting is 1, indices are mirrored so thumbnails and buttons run right to left, and
 * MagazineConfig holds the toolbar, sound and page state between calls.
 */
package com.cyrinix.magazine.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.cyrinix.magazine.db.BookDB;
import com.cyrinix.magazine.util.Application;
import com.cyrinix.magazine.util.Constants;
import com.cyrinix.magazine.util.CoverConfig;
import com.cyrinix.magazine.util.MagazineConfig;
import com.cyrinix.magazine.view.ImageDoublePageWidget;
import com.cyrinix.magazine.view.ImageResource;
import com.cyrinix.magazine.view.ImageSinglePageWidget;
import com.cyrinix.magazine.view.PaintContext;
import com.cyrinix.magazine.view.ThumbnailDoubleAdapter;
import com.cyrinix.magazine.view.ThumbnailSingleAdapter;
import com.cyrinix.magazine.view.VideoInfo;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.keyes.youtube.OpenYouTubePlayerActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class MagazineActivity extends Activity {

	// ## 注册标号 ##
	private final boolean REGISTER_FLAG = true;
	/**
	 * Request codes passed to startActivityForResult for the search and bookmark screens;
	 * onActivityResult tells the two replies apart by these values, so they must stay distinct.
	 */
	private final int SEARCH_REQUEST = 0;
	private final int BOOKMARK_REQUEST = 1;
	// 页面显示器
	public BookDB __bookdb;

	/**
	 * Both page widgets live in the layout, but onCreate hides one; __isDoubleView records which
	 * is shown, and later calls pick the widget by that flag.
	 */
	private ImageDoublePageWidget __doubleView;
	private ImageSinglePageWidget __singleView;

	// 用户控制组件
	ImageView __backBtn = null;
	ImageView __nextBtn = null;
	ImageView __toolbarbgBtn = null;
	ImageView __muteBtn = null;
	ImageView __bookmarkBtn = null;
	ImageView __hidebookmarkBtn = null;
	ImageView __addbookmarkBtn = null;
	ImageView __replayaudioBtn = null;
	ImageView __searchBtn = null;
	ImageView __aboutBtn = null;
	ImageView __wallpaperBtn = null;

	ImageView __testCover = null;

	TextView __indexView = null;

	/**
	 * Whether the toolbar is visible; read from MagazineConfig in onResume and written back to it
	 * by the no-argument showOrHideToolbar.
	 */
	private boolean __showFlag = true;
	/**
	 * True for the landscape two-page layout; set only in onCreate, when width is greater than
	 * height, so an exactly square display counts as portrait.
	 */
	private boolean __isDoubleView = true;
	/**
	 * Tracks whether the bookmark-name field is empty; the text watcher updates it on each edit
	 * and the OK button reads it to decide between saving and prompting.
	 */
	private boolean __isInputNull = true;
	/**
	 * While true, the flip buttons, the page-number dialog and the bookmark dialog ignore clicks;
	 * it changes only through isBusy.
	 */
	private boolean __busy;

	private Gallery __thumbDoubleView = null;
	private Gallery __thumbSingleView = null;

	/**
	 * Created anew by onDoubleShow or onSingleShow on the main thread; the loader runnables read
	 * this field when they run, so it must be assigned before initResource queues work.
	 */
	Handler __handler = null;

	/**
	 * Landscape setup. It installs the handler that answers the init thread (arg1 0 = ready, -1 =
	 * storage missing, 1 = search text loaded), then starts loading. onResume posts this in
	 * landscape and onSingleShow in portrait.
	 */
	private void onDoubleShow() {

		if (Application.getScreenWidth(this) > Application.getScreenHeight(this))
			Log.i(null, "onDoubleShow();this.showDialog();");

		__handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.arg1 == 0) {
					// 初始化工具栏可见
					showOrHideToolbar(__showFlag);
					__doubleView.refresh();

					__indexView.setOnClickListener(__indexListener);

					// Search text is loaded only once per ImageResource; later resumes skip the
					// background load and enable the search button straight away.
					if (!ImageResource.Instance().hasLoadSearch())
						new Thread(__searchThread).start();
					else {
						__searchBtn.setEnabled(true);

						__searchBtn.setImageResource(R.drawable.search);
					}
				}

				if (msg.arg1 == -1) {
					showError(R.string.error_need_sdcard);
				}

				if (msg.arg1 == 1) {
					__searchBtn.setEnabled(true);

					__searchBtn.setImageResource(R.drawable.search);
				}
			}
		};

		initResource();
	}

	/**
	 * Portrait counterpart of onDoubleShow: same message codes, but a ready signal refreshes the
	 * single-page widget.
	 */
	private void onSingleShow() {

		if (Application.getScreenWidth(this) < Application.getScreenHeight(this))
			Log.i(null, "onSingleShow();this.showDialog();");

		__handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.arg1 == 0) {
					// 初始化工具栏可见
					showOrHideToolbar(__showFlag);

					__singleView.refresh();

					__indexView.setOnClickListener(__indexListener);

					if (!ImageResource.Instance().hasLoadSearch())
						new Thread(__searchThread).start();
					else {
						__searchBtn.setEnabled(true);

						__searchBtn.setImageResource(R.drawable.search);
					}

				}

				if (msg.arg1 == -1) {
					showError(R.string.error_need_sdcard);
				}

				if (msg.arg1 == 1) {
					__searchBtn.setEnabled(true);

					__searchBtn.setImageResource(R.drawable.search);
				}
			}
		};

		initResource();
	}

	// 初始化数据
	Thread __initThread = new Thread() {

		// Never started as a thread: initResource posts this object to __handler, so run executes
		// on the main looper after the current setup returns. It sends arg1 0 when storage is
		// present or not needed, otherwise -1, which makes the handler show an error that closes
		// the screen.
		public void run() {
			// 初始化图片、音频、跳转url
			ImageResource.Instance().init();
			
			CoverConfig.Instance().loadFromFile();

			// 需要SD卡但不存在时报错
			if (Application.SDCardExists() || !ImageResource.Instance().needSDCard()) {
				Message msg = __handler.obtainMessage();
				msg.arg1 = 0;
				__handler.sendMessage(msg);
			} else {
				Message msg = __handler.obtainMessage();
				msg.arg1 = -1;
				__handler.sendMessage(msg);
			}
		}

	};

	// 初始化搜索数据
	Thread __searchThread = new Thread() {

		// Runs on a worker thread, because the handler wraps it in a new Thread, and reports arg1
		// 1 so the handler enables the search button once the text is loaded.
		public void run() {
			// 初始化搜索
			ImageResource.Instance().loadSearchText();

			Message msg = __handler.obtainMessage();
			msg.arg1 = 1;
			__handler.sendMessage(msg);
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// 获取窗体大小
		DisplayMetrics dm = new DisplayMetrics();
		// Raw display size decides the layout below: width greater than height selects the
		// two-page view.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;

		// Static references used elsewhere; the bookmark and page-number dialogs, for example, are
		// built on Application.mainActivity rather than on this.
		Application.context = this.getApplicationContext();
		Application.mainActivity = this;

		Application.setFullScreen(this);

		// The bookmark list is replaced before loadBookmark runs, so each onCreate starts loading
		// into an empty list.
		ImageResource.Instance().__bookmarkInfos = new ArrayList<>();
		__bookdb = new BookDB(this);
		ImageResource.Instance().loadBookmark();

		setContentView(R.layout.main);

		String version = Build.VERSION.RELEASE;

		// Only the first character of the release string is parsed, so a release string that does
		// not start with a digit throws NumberFormatException here.
		Application.version = Integer.parseInt(version.substring(0, 1));

		__doubleView = (ImageDoublePageWidget) findViewById(R.id.main_doubleview);
		__singleView = (ImageSinglePageWidget) findViewById(R.id.main_singleview);

		__thumbDoubleView = (Gallery) findViewById(R.id.thumb_doubleview);
		__thumbDoubleView.setOnItemClickListener(__thumbDoubleListener);

		__thumbSingleView = (Gallery) findViewById(R.id.thumb_singleview);
		__thumbSingleView.setOnItemClickListener(__thumbSingleListener);

		__backBtn = (ImageView) findViewById(R.id.btn_back);
		__nextBtn = (ImageView) findViewById(R.id.btn_next);
		__indexView = (TextView) findViewById(R.id.text_index);
		__backBtn.setOnClickListener(__backClick);
		__nextBtn.setOnClickListener(__nextClick);

		__toolbarbgBtn = (ImageView) findViewById(R.id.btn_background);
		__bookmarkBtn = (ImageView) findViewById(R.id.btn_bookmark);
		__hidebookmarkBtn = (ImageView) findViewById(R.id.btn_hidebookmark);
		__addbookmarkBtn = (ImageView) findViewById(R.id.btn_addbookmark);
		__wallpaperBtn = (ImageView) findViewById(R.id.btn_wallpaper);
		__muteBtn = (ImageView) findViewById(R.id.btn_mute);
		__replayaudioBtn = (ImageView) findViewById(R.id.btn_replay_audio);
		__searchBtn = (ImageView) findViewById(R.id.btn_search);
		__aboutBtn = (ImageView) findViewById(R.id.btn_about);

		__addbookmarkBtn.setOnClickListener(__addbookmarkClick);
		__bookmarkBtn.setOnClickListener(__bookmarkClick);
		__wallpaperBtn.setOnClickListener(__wallpaperClick);
		__muteBtn.setOnClickListener(__muteClick);
		__replayaudioBtn.setOnClickListener(__replayClick);
		__searchBtn.setOnClickListener(__searchClick);
		__aboutBtn.setOnClickListener(__aboutClick);

		// 横屏双页，竖屏单页
		if (screenWidth > screenHeight) {
			__doubleView.setVisibility(View.VISIBLE);
			__singleView.setVisibility(View.GONE);

			__thumbDoubleView.setVisibility(View.VISIBLE);
			__thumbSingleView.setVisibility(View.GONE);

			__isDoubleView = true;
		}
		else {
			__doubleView.setVisibility(View.GONE);
			__singleView.setVisibility(View.VISIBLE);

			__thumbDoubleView.setVisibility(View.GONE);
			__thumbSingleView.setVisibility(View.VISIBLE);

			__isDoubleView = false;
		}

	}

	public void onResume() {
		super.onResume();

		// Adapters are rebuilt on every resume from the current page and image counts, one per
		// strip, even though only one strip is shown.
		initThumbnails();

		__showFlag = MagazineConfig.getShowToolbar();
		// Both views get a posted check, but only the one matching __isDoubleView runs setup;
		// posting defers it until the view is attached, after onResume returns.
		__doubleView.post(new Runnable() {

			@Override
			public void run() {
				if (__isDoubleView)
					onDoubleShow();
			}

		});

		__singleView.post(new Runnable() {

			@Override
			public void run() {
				if (!__isDoubleView)
					onSingleShow();
			}

		});
		
		// Search stays disabled until the handler finds the search text already loaded or receives
		// arg1 1.
		__searchBtn.setEnabled(false);

		__searchBtn.setImageResource(R.drawable.search_disable);

		boolean bAddCover = CoverConfig.Instance().isAddCover();

		// The cover screen opens over this one only when covers are enabled and MagazineConfig
		// says it has not been shown yet.
		if (bAddCover && !MagazineConfig.getCoverShown()) {
			Intent cover = new Intent();
			cover.setClass(getApplicationContext(), CoverActivity.class);
			startActivity(cover);
		}

	}

	@Override
	protected void onStop() {
		// Page bitmaps and all media players are released whenever the screen leaves view;
		// onResume runs the setup path again.
		__doubleView.freeBitmaps();
		__singleView.freeBitmaps();
		stopAudio();
		super.onStop();
	}

	public void setRequestedOrientation(int requestedOrientation) {
		super.setRequestedOrientation(requestedOrientation);
	}

	public int getRequestedOrientation() {
		return super.getRequestedOrientation();
	}

	@Override
	public void onConfigurationChanged(Configuration _newConfig) {

		super.onConfigurationChanged(_newConfig);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == SEARCH_REQUEST && resultCode == RESULT_OK) {
			// Both screens return the chosen page as a CharSequence extra holding a decimal
			// number; a non-numeric value throws here.
			String sPage = data.getCharSequenceExtra(Constants.SEARCH_SEL_PAGE).toString();
			int iPage = Integer.parseInt(sPage);

			// The double widget moves by page index, converted from the image number through
			// ImageResource, while the single widget moves by the image number itself.
			int iIndex = ImageResource.Instance().pageIndex(iPage);

			if (__isDoubleView)
				__doubleView.moveTo(iIndex);
			else
				__singleView.moveTo(iPage);
		}

		if (requestCode == BOOKMARK_REQUEST && resultCode == RESULT_OK) {
			String sPage = data.getCharSequenceExtra(Constants.BOOKMARK_SEL_PAGE).toString();
			int iPage = Integer.parseInt(sPage);

			int iIndex = ImageResource.Instance().pageIndex(iPage);

			if (__isDoubleView)
				__doubleView.moveTo(iIndex);
			else
				__singleView.moveTo(iPage);
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Hides the toolbar first so it stays out of the way while loading, then queues __initThread
	 * on the handler; the handler's arg1 0 reply shows it again if __showFlag is set.
	 */
	public void initResource() {

		// 隐藏工具栏
		showOrHideToolbar(false);

		// 初始化图片集合、音频集合、链接集合
		__handler.post(__initThread);
	}

	/**
	 * User toggle: applies the opposite of the stored state, saves it to MagazineConfig and flips
	 * __showFlag, in that order.
	 */
	public void showOrHideToolbar() {
		// 更新配置
		showOrHideToolbar(!__showFlag);

		MagazineConfig.setShowToolbar(!__showFlag);
		this.__showFlag = !__showFlag;
	}

	/**
	 * Hiding sets every toolbar control to GONE. Showing makes them visible and calls bringToFront
	 * so they sit above the page widget, then places the flip buttons and index text either above
	 * the thumbnail strip for the current layout or along the bottom edge when thumbnails are off.
	 */
	private void showOrHideToolbar(boolean show) {
		// 显示指示条
		if (!show) {
			// 控件不可见
			// 图片集合
			__thumbDoubleView.setVisibility(View.GONE);
			__thumbSingleView.setVisibility(View.GONE);

			// 工具栏控件不可见
			__nextBtn.setVisibility(View.GONE);
			__indexView.setVisibility(View.GONE);
			__backBtn.setVisibility(View.GONE);

			// 工具栏
			__toolbarbgBtn.setVisibility(View.GONE);

			__hidebookmarkBtn.setVisibility(View.GONE);
			__bookmarkBtn.setVisibility(View.GONE);

			__addbookmarkBtn.setVisibility(View.GONE);

			__muteBtn.setVisibility(View.GONE);

			__replayaudioBtn.setVisibility(View.GONE);

			__searchBtn.setVisibility(View.GONE);
			__aboutBtn.setVisibility(View.GONE);

			__wallpaperBtn.setVisibility(View.GONE);
		} else {

			// The about button is shown only when a cover is configured, matching
			// resetToolbarPosition, which counts its width only in that case.
			boolean bAddCover = CoverConfig.Instance().isAddCover();

			__backBtn.setVisibility(View.VISIBLE);
			__backBtn.bringToFront();

			__indexView.setVisibility(View.VISIBLE);
			__indexView.bringToFront();

			__nextBtn.setVisibility(View.VISIBLE);
			__nextBtn.bringToFront();

			if (Application.getShowThumbnail()) {
				if (__isDoubleView) {

					__thumbDoubleView.setVisibility(View.VISIBLE);
					__thumbDoubleView.bringToFront();

					// 设置布局
					bringToLeftAbove(__backBtn, R.id.thumb_doubleview);
					bringToRightAbove(__nextBtn, R.id.thumb_doubleview);
					bringToCenterAbove(__indexView, R.id.thumb_doubleview);

					// Resized after the strip is visible so the background fills the strip width
					// left over by the buttons.
					resetToolbarPosition(__thumbDoubleView);

				} else {

					__thumbSingleView.setVisibility(View.VISIBLE);
					__thumbSingleView.bringToFront();

					// 设置布局
					bringToLeftAbove(__backBtn, R.id.thumb_singleview);
					bringToRightAbove(__nextBtn, R.id.thumb_singleview);
					bringToCenterAbove(__indexView, R.id.thumb_singleview);

					resetToolbarPosition(__thumbSingleView);

				}
			} else {
				__thumbDoubleView.setVisibility(View.GONE);
				__thumbSingleView.setVisibility(View.GONE);
				
                // 设置布局
				bringToBottom(__backBtn);
				bringToBottomCenter(__indexView);
				bringToBottomRight(__nextBtn);
			}

			__toolbarbgBtn.setVisibility(View.VISIBLE);
			__toolbarbgBtn.bringToFront();

			__bookmarkBtn.setVisibility(View.VISIBLE);
			__bookmarkBtn.bringToFront();

			__addbookmarkBtn.setVisibility(View.VISIBLE);
			__addbookmarkBtn.bringToFront();

			__muteBtn.setVisibility(View.VISIBLE);
			__muteBtn.bringToFront();

			__replayaudioBtn.setVisibility(View.VISIBLE);
			__replayaudioBtn.bringToFront();

			__searchBtn.setVisibility(View.VISIBLE);
			__searchBtn.bringToFront();

			if (bAddCover) {
				__aboutBtn.setVisibility(View.VISIBLE);
				__aboutBtn.bringToFront();
			} else {
				__aboutBtn.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Sizes the index label to its text and stretches the toolbar background across the given
	 * view's width minus the right-hand buttons. For example, an 800 px strip with five 64 px
	 * buttons and no about button leaves 800 - 320 = 480 px. Widths come from the last layout
	 * pass, so they read 0 before the first one.
	 */
	private void resetToolbarPosition(View view) {
		// 计算指示符长度
		String sProgress = __indexView.getText().toString();

		PaintContext context = new PaintContext(null, 0, 0, 0);
		context.initTypeface((int) __indexView.getTextSize(), Typeface.NORMAL);
		// Text width measured at the label's font size, plus 20 px so the background image has
		// room around the text.
		int iProgressWidth = context.getStringWidth(sProgress) + 20;

		ViewGroup.LayoutParams lp = this.__indexView.getLayoutParams();
		lp.width = iProgressWidth;
		__indexView.setLayoutParams(lp);

		// 设置背景
		__indexView.setBackgroundResource(R.drawable.progress_bg);

		// 获取按钮长度
		int iBookmarWidth = __bookmarkBtn.getWidth();
		int iAddBookmarWidth = __addbookmarkBtn.getWidth();
		int iMuteWidth = __muteBtn.getWidth();
		int iReplayWidth = __replayaudioBtn.getWidth();
		int iSearchWidth = __searchBtn.getWidth();
		boolean bAddCover = CoverConfig.Instance().isAddCover();

		int iAboutWidth = 0;

		if (bAddCover)
			iAboutWidth = __aboutBtn.getWidth();

		// The result can be negative if the buttons are wider than the strip.
		int iBgWidth = view.getWidth() - iBookmarWidth - iAddBookmarWidth - iMuteWidth - iReplayWidth - iSearchWidth
				- iAboutWidth;

		lp = this.__toolbarbgBtn.getLayoutParams();
		lp.width = iBgWidth;

		__toolbarbgBtn.setBackgroundResource(R.drawable.toolbar_bg);

		__toolbarbgBtn.setLayoutParams(lp);
	}

	/**
	 * Called with the left image index of the current spread. The first and last images show
	 * alone; any other index shows a pair made of that image and the next, which drives both the
	 * label and the audio.
	 */
	public void setDoubleImageProgress(int currentIndex) {

		int iTotalPageCount = __doubleView.PageCount();
		int iTotalImageCount = __doubleView.ImageCount();

		// With 10 images, index 0 gives 1 / 10 and index 3 gives 4-5 / 10; with text direction 1
		// the order flips to 10 / 5-4.
		if (currentIndex == 0 || currentIndex == iTotalImageCount - 1) {
			String sProgress;
			if (Application.getTextDirection() == 1)
				sProgress = String.format("%d / %d", iTotalImageCount, currentIndex + 1);
			else
				sProgress = String.format("%d / %d", currentIndex + 1, iTotalImageCount);

			// 更新进度
			__indexView.setText(sProgress);
		} else {
			String sProgress;
			if (Application.getTextDirection() == 1)
				sProgress = String.format("%d / %d-%d", iTotalImageCount, currentIndex + 2, currentIndex + 1);
			else
				sProgress = String.format("%d-%d / %d", currentIndex + 1, currentIndex + 2, iTotalImageCount);

			// 更新进度
			__indexView.setText(sProgress);
		}

		// The thumbnail strip is ordered left to right, so in direction 1 the page index is
		// mirrored: with 6 pages, page 1 sits at position 6 - 1 - 1 = 4.
		int pageIndex = ImageResource.Instance().pageIndex(currentIndex);
		int sectionIndex = pageIndex;
		if (Application.getTextDirection() == 1)
			sectionIndex = iTotalPageCount - sectionIndex - 1;

		__thumbDoubleView.setSelection(sectionIndex);
		// The posted call runs after this pass of the UI loop, so the strip first moves to
		// sectionIndex and only then receives -1.
		__thumbDoubleView.post(new Runnable() {

			@Override
			public void run() {
				__thumbDoubleView.setSelection(-1);
			}

		});

		resetToolbarPosition(this.__thumbDoubleView);

		// Buttons are judged by page index against the page count, not by image index.
		enableButtons(pageIndex, iTotalPageCount);

		// Audio follows the same alone-or-pair rule as the label: the first and last images play
		// one track, inner spreads play the left track and then the right.
		if (__isDoubleView) {
			if (currentIndex == 0 || currentIndex == iTotalImageCount - 1)
				playAudio(currentIndex);
			else
				playAudio(currentIndex, currentIndex + 1);
		}

		// 当前页上下文发生变更时，重新获取广告
		requestAdmob();
	}

	/**
	 * Single-page counterpart: the label shows one image number, e.g. 3 / 10 for index 2, or 10 /
	 * 3 in direction 1, and the strip is mirrored the same way over the image count.
	 */
	public void setSingleImageProgress(int currentIndex) {

		int iTotalImageCount = ImageResource.Instance().imageCount();
		String sProgress;
		if (Application.getTextDirection() == 1)
			sProgress = String.format("%d / %d", iTotalImageCount, currentIndex + 1);
		else
			sProgress = String.format("%d / %d", currentIndex + 1, iTotalImageCount);

		// 更新进度
		__indexView.setText(sProgress);

		int sectionIndex = currentIndex;
		if (Application.getTextDirection() == 1)
			sectionIndex = iTotalImageCount - sectionIndex - 1;

		__thumbSingleView.setSelection(sectionIndex);
		__thumbSingleView.post(new Runnable() {
			@Override
			public void run() {
				__thumbSingleView.setSelection(-1);
			}

		});

		// Keeps MagazineConfig's page index in step with single-page navigation; the mute handler
		// and the double thumbnail listener read it.
		int currentPageIndex = ImageResource.Instance().pageIndex(currentIndex);

		MagazineConfig.setPageIndex(currentPageIndex);

		resetToolbarPosition(this.__thumbSingleView);

		// 判断按钮状态
		enableButtons(currentIndex, iTotalImageCount);

		if (!__isDoubleView) {
			playAudio(currentIndex);
		}

		requestAdmob();
	}

	/**
	 * The double strip gets one entry per page, the single strip one per image.
	 */
	private void initThumbnails() {
		int iPageCount = ImageResource.Instance().pageCount();
		int iImageCount = ImageResource.Instance().imageCount();

		ThumbnailDoubleAdapter adapterDouble = new ThumbnailDoubleAdapter(iPageCount);
		__thumbDoubleView.setAdapter(adapterDouble);

		ThumbnailSingleAdapter adapterSingle = new ThumbnailSingleAdapter(iImageCount);
		__thumbSingleView.setAdapter(adapterSingle);
	}

	private OnItemClickListener __thumbDoubleListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// Clicking the thumbnail of the page already shown does nothing. In direction 1 the
			// current page is mirrored before comparing, and the clicked position is mirrored
			// before flipping: with 6 pages, position 2 flips to page 3.
			if (position != (Application.getTextDirection() == 0 ? MagazineConfig.getPageIndex()
					: __doubleView.PageCount() - 1 - MagazineConfig.getPageIndex())) {

				// isDoubleEffective receives the clicked strip position as is, before any
				// mirroring.
				if (ImageResource.Instance().isDoubleEffective(position)) {
					if (Application.getTextDirection() == 0)
						__doubleView.autoFlipTo(position);
					else
						__doubleView.autoFlipTo(__doubleView.PageCount() - 1 - position);
				}
			}
		}
	};

	private OnItemClickListener __thumbSingleListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// Same rule over images: the stored image index, mirrored across the image count in
			// direction 1, is compared with the clicked position.
			if (position != (Application.getTextDirection() == 0 ? MagazineConfig.getImageIndex()
					: ImageResource.Instance().imageCount() - 1 - MagazineConfig.getImageIndex())) {
				if (ImageResource.Instance().isSingleEffective(position)) {
					if (Application.getTextDirection() == 0)
						__singleView.autoFlipTo(position);
					else
						__singleView.autoFlipTo(ImageResource.Instance().imageCount() - 1 - position);
				}
			}

		}

	};

	private OnClickListener __backClick = new OnClickListener() {

		@Override
		public void onClick(View v) {

			// Back steps by -1 in direction 0 and +1 in direction 1, and next does the reverse, so
			// each button keeps its screen side when the reading direction flips.
			if (!__busy) {

				if (Application.getTextDirection() == 0) {
					if (__isDoubleView)
						__doubleView.autoFlipBy(-1);
					else
						__singleView.autoFlipBy(-1);
				} else {
					if (__isDoubleView)
						__doubleView.autoFlipBy(1);
					else
						__singleView.autoFlipBy(1);
				}
			}
		}
	};

	private OnClickListener __nextClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (!__busy) {
				if (Application.getTextDirection() == 0) {
					if (__isDoubleView)
						__doubleView.autoFlipBy(1);
					else
						__singleView.autoFlipBy(1);
				} else {
					if (__isDoubleView)
						__doubleView.autoFlipBy(-1);
					else
						__singleView.autoFlipBy(-1);
				}
			}
		}
	};

	public OnClickListener __wallpaperClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
		}

	};

	public OnClickListener __muteClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Toggles the stored sound setting; turning sound on replays the current page's audio
			// at once, and turning it off releases every player.
			boolean bSoundOn = MagazineConfig.getSoundOn();

			if (bSoundOn)
				bSoundOn = false;
			else
				bSoundOn = true;

			MagazineConfig.setSoundOn(bSoundOn);

			if (bSoundOn) {
				__muteBtn.setImageResource(R.drawable.unmute);

				replayAudio();
			} else {
				__muteBtn.setImageResource(R.drawable.mute);
				stopAudio();
			}

			// The replay button depends on the new sound state, so buttons are recomputed, using
			// the page index and page count in the two-page view.
			int iIndex = MagazineConfig.getImageIndex();
			int iPage = MagazineConfig.getPageIndex();
			int singleCount = ImageResource.Instance().imageCount();
			int doubleCount = ImageResource.Instance().pageCount();
			int iCount = singleCount;

			if (__isDoubleView) {
				iCount = doubleCount;
				iIndex = iPage;
			}

			enableButtons(iIndex, iCount);

		}

	};

	public OnClickListener __bookmarkClick = new OnClickListener() {

		@Override
		public void onClick(View v) {

			Intent bookmark = new Intent();
			bookmark.setClass(getApplicationContext(), BookMarkActivity.class);
			startActivityForResult(bookmark, BOOKMARK_REQUEST);
		}
	};

	/**
	 * beforeTextChanged marks the field empty and onTextChanged corrects it from the new length,
	 * so after each edit the flag matches whether the text is empty.
	 */
	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			__isInputNull = true;

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			try {
				if (s.length() == 0)
					__isInputNull = true;
				else
					__isInputNull = false;

			} catch (Exception e) {
			}

		}

	};

	public OnClickListener __addbookmarkClick = new OnClickListener() {

		@Override
		public void onClick(View v) {

			if (__busy)
				return;

			final Activity act = Application.mainActivity;

			// Each dialog starts with an empty field, so the flag is reset before the watcher is
			// attached.
			__isInputNull = true;

			AlertDialog.Builder builder = new AlertDialog.Builder(act);

			final EditText input = new EditText(act);
			input.addTextChangedListener(watcher);
			builder.setTitle(CoverConfig.Instance().getValueOfString(R.string.title_add_bookmark));
			builder.setView(input);
			builder.setPositiveButton(CoverConfig.Instance().getValueOfString(R.string.button_ok),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							// The value is trimmed, so a name of only spaces passes the flag check
							// but is not saved.
							String value = input.getText().toString().trim();
							try {
								if (__isInputNull == false) {
									input.setTextColor(Color.BLACK);
									// The bookmark is stored against the current image; its title
									// is the page_title_format resource filled with the 1-based
									// number, so image index 4 gives page 5.
									int imageIndex = MagazineConfig.getImageIndex();

									String sTitleFormat = Application.getStringFromResource(R.string.page_title_format);
									String sTitle = String.format(sTitleFormat, imageIndex + 1);

									if (!value.trim().equals("")) {
										ImageResource.Instance().addBookDB(sTitle, value, imageIndex);

										__addbookmarkBtn.setImageResource(R.drawable.hidebookmark);

										// mShowing is a private field of the dialog's superclass;
										// setting it back to true lets the dismiss that follows
										// this button click close the dialog, undoing the false
										// left by an earlier empty-name attempt.
										Field field = dialog.getClass().getSuperclass()
												.getDeclaredField("mShowing");

										field.setAccessible(true);
										field.set(dialog, true);
									}
								} else {
									// The prompt is written into the field itself, so the watcher
									// sees non-empty text. The flag is set back afterwards, so a
									// second OK with the prompt still in place saves nothing.
									input.setTextColor(Color.RED);
									input.setText(CoverConfig.Instance().getValueOfString(R.string.need_title));
									__isInputNull = true;

									// 保持对话框不关闭
									Field field = dialog.getClass().getSuperclass()
											.getDeclaredField("mShowing");

									field.setAccessible(true);
									field.set(dialog, false);
								}
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					});

			// Cancel restores mShowing to true so the dialog closes even after an empty-name
			// attempt left it false.
			builder.setNegativeButton(CoverConfig.Instance().getValueOfString(R.string.button_cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							try {
								Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");

								field.setAccessible(true);
								field.set(dialog, true);
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					});

			if (!__busy)
				builder.show();
		}

	};

	public OnClickListener __replayClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			replayAudio();
		}

	};

	private OnClickListener __searchClick = new OnClickListener() {

		@Override
		public void onClick(View v) {

			Intent intent = new Intent();

			intent.setClass(getApplicationContext(), SearchActivity.class);
			startActivityForResult(intent, SEARCH_REQUEST);
		}
	};

	private OnClickListener __aboutClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent cover = new Intent();
			cover.setClass(getApplicationContext(), CoverActivity.class);
			startActivity(cover);
		}
	};

	private OnClickListener __indexListener = new OnClickListener() {
		@Override
		public void onClick(View v) {

			if (__busy)
				return;

			// 输入页码跳转
			Activity activity = Application.mainActivity;
			final AlertDialog.Builder alert = new AlertDialog.Builder(activity);
			final EditText input = new EditText(activity);

			// The field starts with the current 1-based image number, e.g. index 7 shows 8.
			String sPageText = Integer.toString(MagazineConfig.getImageIndex() + 1);

			input.setText(sPageText);

			alert.setTitle(CoverConfig.Instance().getValueOfString(R.string.input_page));
			alert.setView(input);

			alert.setPositiveButton(CoverConfig.Instance().getValueOfString(R.string.button_ok),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							String value = input.getText().toString().trim();

							try {
								// Input is 1-based, so 12 becomes index 11. Non-numeric input
								// throws and is swallowed, and the dialog closes without moving.
								// In the two-page view the index is converted to a page index
								// before the validity check.
								int index = Integer.parseInt(value) - 1;

								if (__isDoubleView) {
									index = ImageResource.Instance().pageIndex(index);

									if (ImageResource.Instance().isDoubleEffective(index))
										__doubleView.autoFlipTo(index);
								} else {
									if (ImageResource.Instance().isSingleEffective(index))
										__singleView.autoFlipTo(index);
								}
							} catch (Exception e) {
							}
						}
					});

			alert.setNegativeButton(CoverConfig.Instance().getValueOfString(R.string.button_cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.cancel();
						}
					});

			if (!__busy)
				alert.show();
		}
	};

	/**
	 * Used for a lone track and for the right-hand track of a pair; when it ends, every player is
	 * released.
	 */
	private OnCompletionListener __onAudioComplete = new OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer mp) {

			stopAudio();
		}

	};

	/**
	 * When the left track of a pair ends, only the single and left players are released, and the
	 * already prepared right player starts, so the pair plays in sequence.
	 */
	private OnCompletionListener __onLeftAudioComplete = new OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer mp) {

			stopPartAudio();

			__playerRight.start();
		}

	};

	/**
	 * __player serves single-track playback and the left and right players serve a spread.
	 * Released players keep their references until the next playAudio call replaces them.
	 */
	private MediaPlayer __player = null;

	private MediaPlayer __playerLeft = null;
	private MediaPlayer __playerRight = null;

	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.demo_message);
		builder.setTitle(R.string.demo_title);
		builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.create().show();
	}
	
	/**
	 * Resource-id variant: the message text comes from CoverConfig rather than from the activity's
	 * own resources.
	 */
	private void showError(int errorDescription) {
		String sMsg = CoverConfig.Instance().getValueOfString(errorDescription);
		showError(sMsg);
	}

	private void showError(String errorDescription) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(errorDescription);
		builder.setTitle(CoverConfig.Instance().getValueOfString(R.string.error_title));
		builder.setPositiveButton(CoverConfig.Instance().getValueOfString(R.string.button_ok), 
				new DialogInterface.OnClickListener() { // 退出
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						
						// The error is fatal: confirming it closes the reader.
						MagazineActivity.this.finish();
					}
				});

		builder.create().show();
	}

	/**
	 * index and count are page values in the two-page view and image values in single view. In
	 * direction 0, back is disabled at index 0 and next at count - 1; direction 1 swaps them. With
	 * count 6, index 5 disables next in direction 0 and back in direction 1.
	 */
	private void enableButtons(int index, int count) {
		if (Application.getTextDirection() == 0) {
			if (index <= 0) {
				__backBtn.setEnabled(false);

				__backBtn.setImageResource(R.drawable.back_disable);
			} else {
				__backBtn.setEnabled(true);

				__backBtn.setImageResource(R.drawable.back);
			}

			if (index >= count - 1) {
				__nextBtn.setEnabled(false);

				__nextBtn.setImageResource(R.drawable.next_disable);
			} else {
				__nextBtn.setEnabled(true);

				__nextBtn.setImageResource(R.drawable.next);
			}
		} else {
			if (index <= 0) {
				__nextBtn.setEnabled(false);

				__nextBtn.setImageResource(R.drawable.next_disable);
			} else {
				__nextBtn.setEnabled(true);

				__nextBtn.setImageResource(R.drawable.next);
			}

			if (index >= count - 1) {
				__backBtn.setEnabled(false);

				__backBtn.setImageResource(R.drawable.back_disable);
			} else {
				__backBtn.setEnabled(true);

				__backBtn.setImageResource(R.drawable.back);
			}
		}

		// 声音控制
		boolean bSoundOn = MagazineConfig.getSoundOn();
		// In the two-page view the page index is converted to an image index through
		// ImageResource; the first and last images stand alone, and every other spread covers
		// imageIndex and imageIndex + 1, so both tracks and both bookmark flags are checked.
		if (__isDoubleView) {
			int imageIndex = ImageResource.Instance().imageIndex(index);

			if (imageIndex != 0 && imageIndex != ImageResource.Instance().imageCount() - 1) {

				String sAudio = ImageResource.Instance().getAudioName(imageIndex);
				String rAudio = ImageResource.Instance().getAudioName(imageIndex + 1);
				if (sAudio.trim().equals("") && rAudio.trim().equals("")) {
					__replayaudioBtn.setEnabled(false);
					__replayaudioBtn.setImageResource(R.drawable.replay_audio_disable);
				} else {
					// Replay needs sound on and at least one track. The second part of
					// the condition repeats the outer check and never holds here.
					if (!bSoundOn
							|| (sAudio.trim().equals("") && rAudio.trim().equals(""))) {
						__replayaudioBtn.setEnabled(false);
						__replayaudioBtn.setImageResource(R.drawable.replay_audio_disable);
					} else {
						__replayaudioBtn.setEnabled(true);
						__replayaudioBtn.setImageResource(R.drawable.replay_audio);
					}
				}

				// Adding a bookmark is blocked if either image of the spread hides it.
				if (ImageResource.Instance().hideBookmarkBtn[imageIndex]
						|| ImageResource.Instance().hideBookmarkBtn[imageIndex + 1]) {
					__addbookmarkBtn.setEnabled(false);
					__addbookmarkBtn.setImageResource(R.drawable.hidebookmark);
				} else {
					__addbookmarkBtn.setEnabled(true);
					__addbookmarkBtn.setImageResource(R.drawable.addbookmark);

				}
			} else {
				String sAudio = ImageResource.Instance().getAudioName(imageIndex);
				if (sAudio.trim().equals("")) {
					__replayaudioBtn.setEnabled(false);
					__replayaudioBtn.setImageResource(R.drawable.replay_audio_disable);

				} else {
					if (!bSoundOn) {
						__replayaudioBtn.setEnabled(false);
						__replayaudioBtn.setImageResource(R.drawable.replay_audio_disable);

					} else {
						__replayaudioBtn.setEnabled(true);
						__replayaudioBtn.setImageResource(R.drawable.replay_audio);
					}
				}

				if (ImageResource.Instance().hideBookmarkBtn[imageIndex]) {
					__addbookmarkBtn.setEnabled(false);
					__addbookmarkBtn.setImageResource(R.drawable.hidebookmark);

				} else {
					__addbookmarkBtn.setEnabled(true);
					__addbookmarkBtn.setImageResource(R.drawable.addbookmark);

				}

			}
		} else {
			String sAudio = ImageResource.Instance().getAudioName(index);
			if (sAudio.trim().equals("")) {
				__replayaudioBtn.setEnabled(false);
				__replayaudioBtn.setImageResource(R.drawable.replay_audio_disable);

			} else {
				if (!bSoundOn) {
					__replayaudioBtn.setEnabled(false);
					__replayaudioBtn.setImageResource(R.drawable.replay_audio_disable);

				} else {
					__replayaudioBtn.setEnabled(true);
					__replayaudioBtn.setImageResource(R.drawable.replay_audio);
				}
			}

			// Single view looks up audio and bookmark flags directly by image index.
			if (ImageResource.Instance().hideBookmarkBtn[index]) {
				__addbookmarkBtn.setEnabled(false);
				__addbookmarkBtn.setImageResource(R.drawable.hidebookmark);

			} else {
				__addbookmarkBtn.setEnabled(true);
				__addbookmarkBtn.setImageResource(R.drawable.addbookmark);

			}

		}

	}

	/**
	 * Sets the flag that the flip buttons and both input dialogs check before acting.
	 */
	public void isBusy(boolean busy) {
		__busy = busy;
	}

	public void startUrl(String url) {
		if (!url.trim().equals("")) {
			if (!url.startsWith("http:") && !url.startsWith("https:"))
				url = "http://" + url;

			try {
				Uri uri = Uri.parse(url);
				Intent intent;

				intent = new Intent("android.intent.action.VIEW", uri);
				startActivity(intent);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * The path and type go into Application.videoInfo first; the intent for VideoActivity carries
	 * no extras, only that shared field. Type 0 opens VideoActivity, and any other type treats the
	 * path as a link.
	 */
	public void startVideo(String path, int type) {
		Application.videoInfo = new VideoInfo(type, path);
		
		if (type == 0) {
			try {
				Intent video = new Intent(this, VideoActivity.class);
				startActivity(video);
			} catch (Exception e) {
				Log.i(null, e.getMessage());
			}
		} else {
			String url = path;

			try {
				if (url.indexOf("youtube") != -1) {
					Uri uri = Uri.parse(url);
					final String id = uri.getQueryParameter("v");

					Intent lVideoIntent = new Intent(null, Uri.parse("ytv://" + id), this,
							OpenYouTubePlayerActivity.class);

					startActivity(lVideoIntent);
				} else {
					// Other links open in any app that accepts the VIEW action with the video/mp4
					// type.
					Intent intent = new Intent("android.intent.action.VIEW");

					intent.setDataAndType(Uri.parse(path), "video/mp4");

					startActivity(intent);
				}
			} catch (Exception e) {
				Log.i(null, e.getMessage());
			}
		}

	}

	// 播放单页音频
	public void playAudio(int index) {
		// Stops all players first, then plays the image's track only when sound is on and the
		// image has an audio name. The name is an asset path opened through the AssetManager; any
		// failure is printed and leaves nothing playing.
		stopAudio();

		// 声音是否开启
		boolean bSoundOn = MagazineConfig.getSoundOn();
		if (bSoundOn) {
			try {
				String sAudio = ImageResource.Instance().getAudioName(index);

				if (!sAudio.trim().equals("")) {
					__player = new MediaPlayer();
					__player.setOnCompletionListener(__onAudioComplete);
					__player.setLooping(false);

					AssetManager assetMgr = this.getAssets();
					AssetFileDescriptor afd = assetMgr.openFd(sAudio);
					__player.reset();
					__player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
					afd.close();
					__player.prepare();
					__player.start();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 播放双页音频
	public void playAudio(int indexLeft, int indexRight) {
		stopAudio();

		// 声音是否开启
		boolean bSoundOn = MagazineConfig.getSoundOn();
		if (bSoundOn) {
			try {
				String lAudio = ImageResource.Instance().getAudioName(indexLeft);
				String rAudio = ImageResource.Instance().getAudioName(indexRight);

				// With both tracks present, the left player starts and the right waits for
				// __onLeftAudioComplete; with only one, that track plays alone with the final
				// completion handler.
				if (!lAudio.trim().equals("") && !rAudio.trim().equals("")) {
					__playerLeft = new MediaPlayer();
					__playerLeft.setOnCompletionListener(__onLeftAudioComplete);
					__playerLeft.setLooping(false);

					AssetManager assetMgr = this.getAssets();
					AssetFileDescriptor afdLeft = assetMgr.openFd(lAudio);

					__playerLeft.reset();
					__playerLeft.setDataSource(afdLeft.getFileDescriptor(), afdLeft.getStartOffset(),
							afdLeft.getLength());
					afdLeft.close();

					__playerRight = new MediaPlayer();
					__playerRight.setOnCompletionListener(__onAudioComplete);
					__playerRight.setLooping(false);

					AssetFileDescriptor afdRight = assetMgr.openFd(rAudio);

					__playerRight.reset();
					__playerRight.setDataSource(afdRight.getFileDescriptor(), afdRight.getStartOffset(), afdRight
							.getLength());
					afdRight.close();

					// Both are prepared before anything starts, so the completion callback can
					// call start on the right player without a prepare step.
					__playerRight.prepare();
					__playerLeft.prepare();
					__playerLeft.start();
				} else {
					if (!rAudio.trim().equals("")) {
						__playerRight = new MediaPlayer();
						__playerRight.setOnCompletionListener(__onAudioComplete);
						__playerRight.setLooping(false);

						AssetManager assetMgr = this.getAssets();
						AssetFileDescriptor afd = assetMgr.openFd(rAudio);
						__playerRight.reset();
						__playerRight.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
						afd.close();
						__playerRight.prepare();
						__playerRight.start();
					} else if (!lAudio.trim().equals("")) {
						Log.i(null, "__playerLeft-start");
						__playerLeft = new MediaPlayer();
						__playerLeft.setOnCompletionListener(__onAudioComplete);
						__playerLeft.setLooping(false);

						AssetManager assetMgr = this.getAssets();
						AssetFileDescriptor afd = assetMgr.openFd(lAudio);
						__playerLeft.reset();
						__playerLeft.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
						afd.close();
						__playerLeft.prepare();
						__playerLeft.start();

						Log.i(null, "__playerLeft-end");
					} 
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 重播音频
	public void replayAudio() {
		// Replays from the stored image index with the same alone-or-pair rule used when the page
		// was shown.
		int iIndex = MagazineConfig.getImageIndex();

		if (__isDoubleView) {
			if (iIndex == 0 || iIndex == ImageResource.Instance().imageCount() - 1)
				playAudio(iIndex);
			else
				playAudio(iIndex, iIndex + 1);
		} else {
			playAudio(iIndex);
		}
	}

	// 停止单页及左页音频
	public void stopPartAudio() {

		// Releases the single and left players but leaves the right one, which is about to start.
		if (__player != null || __playerLeft != null) {
			try {
				if (__player != null)
					__player.release();

				if (__playerLeft != null)
					__playerLeft.release();

			} catch (Exception e) {
			}
		}
	}

	// 停止音频
	public void stopAudio() {

		// Releases every player field that is set; errors from release are ignored.
		if (__player != null || __playerLeft != null || __playerRight != null) {
			try {
				if (__player != null)
					__player.release();

				if (__playerLeft != null)
					__playerLeft.release();

				if (__playerRight != null)
					__playerRight.release();

			} catch (Exception e) {
			}
		}
	}

	// 布局按钮
	private void bringToBottom(View view) {
		// Each of these helpers builds new wrap-content params, so rules from an earlier placement
		// are dropped, not merged.
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		view.setLayoutParams(params); // causes layout update
	}

	// 布局按钮
	private void bringToTop(View view) {
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		view.setLayoutParams(params); // causes layout update
	}

	// 布局按钮
	private void bringToBottomRight(View view) {
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		view.setLayoutParams(params); // causes layout update
	}

	// 布局按钮
	private void bringToBottomCenter(View view) {
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		view.setLayoutParams(params); // causes layout update
	}

	// 布局按钮
	private void bringToRightAbove(View view, int target) {
		// ABOVE anchors the view over the view with id target, which must be a sibling in the same
		// RelativeLayout for the rule to apply.
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ABOVE, target);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		view.setLayoutParams(params); // causes layout update
	}

	// 布局按钮
	private void bringToLeftAbove(View view, int target) {
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ABOVE, target);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

		view.setLayoutParams(params); // causes layout update
	}

	// 布局按钮
	private void bringToCenterAbove(View view, int target) {
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ABOVE, target);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);

		view.setLayoutParams(params); // causes layout update
	}

	// ## 加载AdMob ##
	AdRequest __adRequest = null;
	AdView __adView = null;

	// 展示广告
	public void requestAdmob() {

		// The banner is created once, and only when a publish id is configured; without one the
		// method returns before loading anything and tries again on each page change.
		if (__adView == null) {
			String sPublishId = Application.getPublishId();
			if (sPublishId == null || "".equals(sPublishId))
				return;
			Log.i(null, sPublishId);

			__adView = new AdView(this, AdSize.BANNER, sPublishId);

			// Added as the last child, so it draws above the pages.
			RelativeLayout topLayout = (RelativeLayout) findViewById(R.id.top_layout);

			// 添加到界面
			topLayout.addView(__adView, topLayout.getChildCount());
		}

		// 获取当前新的广告
		if (__adRequest == null)
			__adRequest = new AdRequest();

		// The same request object is reused for every reload.
		__adView.loadAd(__adRequest);

		// 设置位置
		int position = Integer.parseInt(Application.getAdmobPosition());
		// The position comes from a numeric string: 0 puts the banner at the top and any other
		// number at the bottom; non-numeric text throws.
		if (position == 0)
			bringToTop(__adView);
		else
			bringToBottom(__adView);

		__adView.bringToFront();

	}
}
