package com.cyrinix.magazine.util;

import android.content.Context;
import android.media.SoundPool;

import java.util.HashMap;

/**
 * Short sound effects played through a SoundPool, each loaded under an id of the caller's choice.
 */
public class SoundPlay
{
	private static final int MAX_STREAMS = 4;

	private SoundPool __soundPool;
	/** caller's sound id -> SoundPool sample id */
	private HashMap<Integer, Integer> __soundMap;

	public void initSounds(Context context)
	{
		// At most four effects sound at the same time.
		__soundPool = new SoundPool.Builder().setMaxStreams(MAX_STREAMS).build();
		__soundMap = new HashMap<Integer, Integer>();
	}

	public void loadSfx(Context context, int resId, int soundId)
	{
		// load is asynchronous; playing a sample before it has finished loading gives no sound.
		// Loading again under the same soundId replaces the earlier sample in the map.
		__soundMap.put(soundId, __soundPool.load(context, resId, 1));
	}

	/**
	 * loop: 0 plays once, -1 loops forever, n repeats n more times.
	 */
	public void play(int soundId, int loop)
	{
		// initSounds and loadSfx for this id must come first. An unknown id unboxes null and
		// throws.
		__soundPool.play(__soundMap.get(soundId), 1.0f, 1.0f, 1, loop, 1.0f);
	}
}
