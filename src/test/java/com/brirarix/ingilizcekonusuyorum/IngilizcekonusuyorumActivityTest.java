/*
 * Drives the activity under Robolectric: most tests first register a fake speech recognizer with
 * the package manager, then click the three speak buttons and hand recognition results back
 * through the shadow activity. They then check the list, the two text views, text-to-speech, the
 * web view and the menu. The translation test starts the local CeviriSunucusu on a free port and
 * sends the activity's HTTP traffic to it through the http.proxyHost and http.proxyPort system
 * properties. Because the translation arrives on another thread, it polls the main looper until
 * the translation view changes. Its finally block clears both properties and stops the server so
 * later tests make no proxied calls.
 */
package com.brirarix.ingilizcekonusuyorum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import ceviri.CeviriSunucusu;
import com.google.ads.AdView;
import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class IngilizcekonusuyorumActivityTest {

	/**
	 * The recognize-speech intent must resolve before setup runs, because onCreate decides there
	 * whether the Turkish button is enabled; withoutRecognizerTheTurkishButtonIsDisabled shows the
	 * case where it is not registered.
	 */
	private static IngilizcekonusuyorumActivity tanimaIle() {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
				new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), new ResolveInfo());
		return Robolectric.buildActivity(IngilizcekonusuyorumActivity.class).setup().get();
	}

	// The app keeps the line break after the server's line, shown as a trailing space.
	private static String yazi(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString().trim();
	}

	// The translation is fetched on another thread and shown when the main looper runs.
	private static void konus(IngilizcekonusuyorumActivity a, int dugme, int sonuc, String... sozler) throws Exception {
		a.findViewById(dugme).performClick();
		// Takes the exact intent the click started, so that receiveResult delivers the answer to
		// that pending request.
		Intent istek = shadowOf(a).getNextStartedActivityForResult().intent;
		String eski = yazi(a, R.id.url_metin);
		shadowOf(a).receiveResult(istek, sonuc, new Intent().putStringArrayListExtra(
				RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList(sozler))));
		// The result alone must not change the translation view; it may change only once the
		// looper runs the posted update.
		assertEquals(eski, yazi(a, R.id.url_metin));
		// Polls up to 500 times at 10 ms, about 5 s, while the text still equals the old one;
		// sleeping lets the worker finish and idle runs what it posted. A cancelled result skips
		// the wait, and a translation equal to the old text would use the whole 5 s.
		for (int i = 0; sonuc == Activity.RESULT_OK && i < 500 && yazi(a, R.id.url_metin).equals(eski); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void opensWithButtonsTextsListWebViewAdAndEnglishSpeech() {
		IngilizcekonusuyorumActivity a = tanimaIle();
		assertEquals("Mikrofona dokunun", yazi(a, R.id.metin));
		assertEquals("Çeviri için", yazi(a, R.id.url_metin));
		for (int id : new int[] {R.id.konus_button, R.id.konus_button_en, R.id.konus_button_de}) {
			assertTrue(a.findViewById(id).isEnabled());
		}
		assertTrue(a.findViewById(R.id.list) instanceof ListView);
		assertTrue(a.findViewById(R.id.adView) instanceof AdView);
		assertEquals(a.websayfa, a.findViewById(R.id.websayfa));
		// Calls the activity's init listener by hand with SUCCESS so that the language it sets
		// there can be read from the shadow.
		shadowOf(a.talker).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		assertEquals(Locale.ENGLISH, shadowOf(a.talker).getCurrentLanguage());
	}

	@Test
	public void withoutRecognizerTheTurkishButtonIsDisabled() {
		// No resolve info is registered here, so the activity finds no recognizer.
		Button b = Robolectric.setupActivity(IngilizcekonusuyorumActivity.class).findViewById(R.id.konus_button);
		assertFalse(b.isEnabled());
		assertEquals("Ses algılama yüklü değil.", b.getText().toString());
	}

	@Test
	public void eachButtonStartsTheRecognizerInItsLanguage() {
		IngilizcekonusuyorumActivity a = tanimaIle();
		int[] dugmeler = {R.id.konus_button, R.id.konus_button_en, R.id.konus_button_de};
		String[] diller = {"tr", "en", "de"};
		for (int i = 0; i < 3; i++) {
			a.findViewById(dugmeler[i]).performClick();
			IntentForResult istek = shadowOf(a).getNextStartedActivityForResult();
			assertEquals(1234, istek.requestCode);
			assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, istek.intent.getAction());
			assertEquals(diller[i], istek.intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
			assertEquals(RecognizerIntent.LANGUAGE_MODEL_FREE_FORM, istek.intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL));
			assertEquals("Lütfen tane tane konuşun.", istek.intent.getStringExtra(RecognizerIntent.EXTRA_PROMPT));
			assertEquals(3, istek.intent.getIntExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 0));
		}
		// Asserted after the loop, so the clicks must also have cleared the web view's cache and
		// history.
		ShadowWebView web = shadowOf(a.websayfa);
		assertTrue(web.wasClearCacheCalled() && web.wasClearHistoryCalled());
	}

	@Test
	public void answersAreListedTranslatedAndTurkishSpokenAndMatchesTapped() throws Exception {
		// Port 0 lets the system pick a free port, which is then read back for the proxy setting.
		HttpServer sunucu = CeviriSunucusu.baslat(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(sunucu.getAddress().getPort()));
		try {
			IngilizcekonusuyorumActivity a = tanimaIle();
			ShadowTextToSpeech tts = shadowOf(a.talker);
			// Three candidates: all go into the list, and only the first is shown, translated and
			// spoken.
			konus(a, R.id.konus_button, Activity.RESULT_OK, "güzel kitap", "kitap", "köpek");
			ListView liste = a.findViewById(R.id.list);
			assertEquals(3, liste.getCount());
			assertEquals("güzel kitap", yazi(a, R.id.metin));
			assertEquals("beautiful book", yazi(a, R.id.url_metin));
			// Trimmed because the server ends its line with a newline.
			assertEquals("beautiful book", tts.getLastSpokenText().trim());

			// Position 1 picks "kitap", which is shown in the text view and as a toast.
			liste.performItemClick(null, 1, 1);
			assertEquals("kitap", yazi(a, R.id.metin));
			assertEquals("kitap", ShadowToast.getTextOfLatestToast());

			konus(a, R.id.konus_button_en, Activity.RESULT_OK, "water");
			assertEquals("su", yazi(a, R.id.url_metin));
			konus(a, R.id.konus_button_de, Activity.RESULT_OK, "Hund");
			assertEquals("köpek", yazi(a, R.id.url_metin));
			// After three translated recognitions, only the one from the Turkish button was
			// spoken.
			assertEquals(1, tts.getSpokenTextList().size());

			// A cancelled result leaves both views at "Hund" and "köpek", and konus does not wait
			// for it.
			konus(a, R.id.konus_button, Activity.RESULT_CANCELED, "kitap");
			assertEquals("Hund", yazi(a, R.id.metin));
			assertEquals("köpek", yazi(a, R.id.url_metin));

			// Nothing listens on port 1, so the request fails and the translation view ends up
			// empty, which differs from "köpek" and ends the poll.
			System.setProperty("http.proxyPort", "1");
			konus(a, R.id.konus_button_en, Activity.RESULT_OK, "water");
			assertEquals("", yazi(a, R.id.url_metin));
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			sunucu.stop(0);
		}
	}

	@Test
	public void cikisFinishesWithAToast() {
		IngilizcekonusuyorumActivity a = tanimaIle();
		// The menu is built by hand so that clickMenuItem can find the cikis item.
		a.onCreateOptionsMenu(new RoboMenu(a));
		shadowOf(a).clickMenuItem(R.id.cikis);
		assertTrue(a.isFinishing());
		assertEquals("Uygulama Kapatıldı!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void leavingStopsAndShutsDownSpeech() {
		ActivityController<IngilizcekonusuyorumActivity> c = Robolectric.buildActivity(IngilizcekonusuyorumActivity.class).setup();
		ShadowTextToSpeech tts = shadowOf(c.get().talker);
		// destroy runs onDestroy, which must both stop and shut down the talker.
		c.destroy();
		assertTrue(tts.isStopped() && tts.isShutdown());
	}

	@Test
	public void oldDeviceWithoutEnglishVoiceOpensTheMarket() {
		ActivityController<IngilizcekonusuyorumActivity> c = Robolectric.buildActivity(IngilizcekonusuyorumActivity.class);
		// Set between build and setup so that onCreate already sees an SDK level of 10.
		c.get().SDK_INT = 10;
		c.setup();
		assertEquals("Lütfen Google Play kullanarak (SpeechSynthesis ENG-USA) isimli paketi yükleyin.", ShadowToast.getTextOfLatestToast());
		Intent market = shadowOf(c.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.svox.pico.voice.eng.usa", market.getDataString());
	}

	@Test
	public void followedLinksOpenInTheWebView() {
		IngilizcekonusuyorumActivity a = tanimaIle();
		// True means the client handled the link itself, by loading it into the same web view.
		assertTrue(shadowOf(a.websayfa).getWebViewClient().shouldOverrideUrlLoading(a.websayfa, "http://example.com/"));
		assertEquals("http://example.com/", shadowOf(a.websayfa).getLastLoadedUrl());
	}
}
