package com.jalrorel.game.yumsters.free;

import android.content.res.AssetFileDescriptor;
import android.media.SoundPool;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;

/**
 * Android's SoundPool loads a sound from an asset's file descriptor, as SoundManager does;
 * Robolectric's shadow loads only by path or resource and gives 0 (not loaded) otherwise. Registered
 * for all tests in robolectric.properties.
 */
@Implements(SoundPool.class)
public class ShadowAssetSoundPool extends ShadowSoundPool {

	@Implementation
	protected int load(AssetFileDescriptor afd, int priority) {
		return load("asset@" + afd.getStartOffset(), priority);
	}
}
