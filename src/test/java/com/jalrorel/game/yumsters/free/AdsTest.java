package com.jalrorel.game.yumsters.free;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.IntegrAds.IntegrAdsApp;
import com.IntegrAds.IntegrAdsCalls;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import app.interstitial.InterstitialAds;

/**
 * The interstitial through the ad stand-ins: Application's show at a level end and its callbacks,
 * and InterstitialAds' fallback to AppLovin. The test that starts the game runs last.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AdsTest {

	@Test
	public void fairBidWithoutFillFallsBackToAppLovin() {
		final List<String> events = new ArrayList<>();
		InterstitialAds ads = new InterstitialAds((IntegrAdsApp) RuntimeEnvironment.getApplication(), new IntegrAdsCalls() {
			public void onLoaded() { events.add("loaded"); }
			public void onShow() { events.add("show"); }
			public void onClose() { events.add("close"); }
			public void onFailedLoad() { events.add("failedLoad"); }
			public void onFailedShow() { events.add("failedShow"); }
			public void onCLick() { events.add("click"); }
		});
		ads.setActivity(Robolectric.setupActivity(Activity.class));
		ads.fyberAdUnitId = "";
		ads.loadFyberAd();
		shadowOf(getMainLooper()).idle();
		assertEquals(Arrays.asList("failedLoad", "loaded"), events);

		events.clear();
		ads.show();
		shadowOf(getMainLooper()).idle();
		assertEquals(Arrays.asList("show", "close", "loaded"), events);
	}

	@Test
	public void levelEndShowsTheInterstitial() throws Exception {
		GameHost host = GameHost.start("320x480", null);
		assertTrue("loaded after start", Application.caramelIsLoaded());

		// a level end calls showCaramel on the game thread
		Thread levelEnd = new Thread(Application::showCaramel);
		levelEnd.start();
		levelEnd.join();
		for (int i = 0; Application.caramelIsLoaded(); i++) {
			assertTrue("the show was not reported", i < 1000);
			shadowOf(getMainLooper()).runOneTask();
		}
		// FairBid asks for the next ad once the shown one is hidden
		host.idle(200);
		assertTrue("loaded again after the show", Application.caramelIsLoaded());
	}
}
