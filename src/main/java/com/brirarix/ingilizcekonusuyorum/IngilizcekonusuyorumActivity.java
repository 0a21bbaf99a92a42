/*
 * Records speech in Turkish, English or German through the platform recognizer, lists up to three
 * candidates and takes the first one. It then sends that phrase, URL-encoded and with its language
 * code, to a remote script and shows the reply with its markup removed. Control runs from
 * onCreate, which wires the buttons, to onClick and startVoiceRecognitionActivity, which stores
 * secilenDil. onActivityResult reads that field, fetches the reply with urlGetir on a background
 * thread and posts it back to the UI thread. The text-to-speech engine talker is created in
 * onCreate, set to English in onInit, used by konus and released in onDestroy.
 */
package com.brirarix.ingilizcekonusuyorum;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.speech.tts.TextToSpeech.OnInitListener;
import android.text.Html;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class IngilizcekonusuyorumActivity extends Activity implements OnClickListener,
		OnInitListener {

	
	/**
	 * onActivityResult acts only on results carrying this same value, so the two must stay equal.
	 */
	private static final int VOICE_RECOGNITION_REQUEST_CODE = 1234;
	
	private AdView adView;

	private ListView mList;

	public TextView metin;
	private TextView ceviri;

	public String ceviriMetin = "";
	/**
	 * Holds the recognized phrase shown in metin; the first match of each result replaces it, and
	 * so does a tapped list item.
	 */
	public String dediki = "";
	/**
	 * Language code of the latest recognition request ("tr", "en" or "de"); it is set before
	 * launch so the result handler can add it to the request and decide whether to speak.
	 */
	public String secilenDil = "";

	WebView websayfa;
	
	TextToSpeech talker;
	
	/**
	 * Read once at construction and compared against GINGERBREAD_MR1 to choose between relaxing
	 * StrictMode and checking for the voice package.
	 */
	int SDK_INT = Build.VERSION.SDK_INT;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		if (SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
	    	// Above that level a permit-all policy is installed for the main thread, so disk or
	    	// network access there triggers no StrictMode penalty.
	    	StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
	    	StrictMode.setThreadPolicy(policy); 
	    }
		
		// Older devices need the English voice package for speech output
			if (SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
		    try
		    {
		      getPackageManager().getApplicationInfo("com.svox.pico.voice.eng.usa", 0);
		    } 
		    catch (PackageManager.NameNotFoundException e)
		    {
		    	// The store page only opens when the lookup throws; onCreate carries on either way
		    	// because startActivity does not wait.
		    	Toast.makeText(this, "Lütfen Google Play kullanarak (SpeechSynthesis ENG-USA) isimli paketi yükleyin.", Toast.LENGTH_LONG).show();
		      String url = "market://details?id=com.svox.pico.voice.eng.usa";
		      Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
		      startActivity(goToMarket);
		    }
			}
		
		// Initialization is asynchronous: onInit runs later with the status.
		talker = new TextToSpeech(this, this);
		
		Button speakButton = (Button) findViewById(R.id.konus_button);
		Button speakButton_en = (Button) findViewById(R.id.konus_button_en);
		Button speakButton_de = (Button) findViewById(R.id.konus_button_de);
		mList = (ListView) findViewById(R.id.list);

		metin = (TextView) findViewById(R.id.metin);
		ceviri = (TextView) findViewById(R.id.url_metin);
		ceviri.setText("Çeviri için");
		metin.setText("Mikrofona dokunun");

	
		
		// Listeners are attached only when some activity handles the recognize-speech intent;
		// otherwise only the Turkish button is disabled and relabelled, and the other two get no
		// listener.
		PackageManager pm = getPackageManager();
		List<ResolveInfo> activities = pm.queryIntentActivities(new Intent(
				RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
		if (activities.size() != 0) {
			speakButton.setOnClickListener(this);
			speakButton_en.setOnClickListener(this);
			speakButton_de.setOnClickListener(this);
		} else {
			speakButton.setEnabled(false);
			speakButton.setText("Ses algılama yüklü değil.");
		}

		websayfa = (WebView) findViewById(R.id.websayfa);
		websayfa.getSettings().setJavaScriptEnabled(true);
		// HelloWebViewClient keeps followed links inside this WebView.
		websayfa.setWebViewClient(new HelloWebViewClient());
		websayfa.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		// Create the adView
		adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");

		// Initiate a generic request to load it with an ad
		adView = (AdView) findViewById(R.id.adView);
		adView.loadAd(new AdRequest());

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.cikis) {
			super.finish();
			Toast.makeText(this, "Uygulama Kapatıldı!", Toast.LENGTH_LONG)
					.show();
		}
		return false;
	}

	public void onDestroy() {
		// The ad view and TTS engine are released before super so neither holds resources after
		// the activity ends.
		if (adView != null) {
			adView.destroy();
		}
		if (talker != null) {
			talker.stop();
			talker.shutdown();
		}
		super.onDestroy();
	}

	
	/**
	 * Each button maps to one language code, and the WebView cache and history are cleared on
	 * every request while the recognizer opens.
	 */
	public void onClick(View v) {
		if (v.getId() == R.id.konus_button) {
			startVoiceRecognitionActivity("tr");
			websayfa.clearCache(true);
			websayfa.clearHistory();
		}
		if (v.getId() == R.id.konus_button_en) {
			startVoiceRecognitionActivity("en");
			websayfa.clearCache(true);
			websayfa.clearHistory();
		}
		if (v.getId() == R.id.konus_button_de) {
			startVoiceRecognitionActivity("de");
			websayfa.clearCache(true);
			websayfa.clearHistory();
		}
	}

	private void startVoiceRecognitionActivity(String dilSec) {
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, this.getClass()
				.getPackage().getName());
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
				"Lütfen tane tane konuşun.");
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, dilSec);
		secilenDil = dilSec;
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
				RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		// The recognizer returns at most three candidates, all shown in mList.
		intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 3);
		startActivityForResult(intent, VOICE_RECOGNITION_REQUEST_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled recognitions and other request codes only reach super.
		if (requestCode == VOICE_RECOGNITION_REQUEST_CODE
				&& resultCode == RESULT_OK) {
			ArrayList<String> matches = data
					.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

			mList.setAdapter(new ArrayAdapter<String>(this,
					android.R.layout.simple_list_item_1, matches));
			// Tapping a candidate updates dediki and metin but sends no new request; only the
			// first match is translated.
			mList.setOnItemClickListener(new OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					dediki = mList.getItemAtPosition(position).toString();
					metin.setText(dediki);
					Toast.makeText(getApplicationContext(), dediki,
							1000).show();
				}
			});
			// Position 0 is the recognizer's top candidate, so at least one result is expected.
			dediki = mList.getItemAtPosition(0).toString();
			
			String soz = null;
			try {
				// For example, "merhaba dünya" becomes "merhaba+d%C3%BCnya", so spaces and
				// non-ASCII letters survive inside the query string.
				soz = URLEncoder.encode(dediki, "utf-8");
			} catch (UnsupportedEncodingException e) {
				
				e.printStackTrace();
			}
		
			metin.setText(dediki);
			final String adres = "http://www.ceviri-sunucusu.example/oynat.php?yazi="
					+ soz + "&dil=" + secilenDil;
			// The blocking fetch stays off the UI thread; runOnUiThread applies the reply because
			// views may only be changed on the main thread.
			new Thread() {
				public void run() {
					final String cevap = urlGetir(adres);
					runOnUiThread(new Runnable() {
						public void run() {
							// fromHtml drops tags and decodes entities, e.g. "a&amp;b" becomes
							// "a&b".
							ceviriMetin = Html.fromHtml(cevap).toString();
							ceviri.setText(ceviriMetin);

							if (secilenDil == "tr") {
								konus(ceviriMetin);
							}
						}
					});
				}
			}.start();
			
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Blocking GET that returns the first body line plus the line separator, e.g. body
	 * "Hello\nWorld" gives "Hello\n"; an empty body gives "null" plus the separator, and any
	 * exception before that gives "".
	 */
	String urlGetir(String adres) {
		String s = "";

		try {
			URL url = new URL(adres);
			HttpURLConnection urlConnection = (HttpURLConnection) url
					.openConnection();
			urlConnection.setRequestMethod("GET");
			urlConnection.connect();
			InputStream content = urlConnection.getInputStream();
			BufferedReader r = new BufferedReader(new InputStreamReader(content));
			StringBuilder total = new StringBuilder();
			String line;
			final String NL = System.getProperty("line.separator");
			// Only the first line of the response is read
			try {
				line = r.readLine();
				total.append(line + NL);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
	
			s = total.toString();
			r.close();
			urlConnection.disconnect();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;

	}

	
	public void konus(String text2say) {
		// QUEUE_FLUSH drops whatever is still queued or playing, so each new reply interrupts the
		// previous one.
		talker.speak(text2say, TextToSpeech.QUEUE_FLUSH, null);
	}

	public void onInit(int status) {
		// On failure the engine keeps its default language.
		if (status == TextToSpeech.SUCCESS) {
			talker.setLanguage(Locale.ENGLISH);
		}
	}

	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the link here and returning true keeps navigation in this view instead of
			// handing it to another app.
			view.loadUrl(url);
			return true;
		}
	}

	

	
}
