// Stand-in for the translation server www.ceviri-sunucusu.example, which can't be had here: translates
// word by word with Debian's FreeDict dictionaries.
package ceviri;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class CeviriSunucusu {
	private static final String BASE64 = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
	private static final Map<String, String> SOZLUKLER = Map.of("tr", "tur-eng", "en", "eng-tur", "de", "deu-tur");
	private static final Map<String, Map<String, String>> YUKLU = new HashMap<>();

	public static HttpServer baslat(int port) throws IOException {
		HttpServer sunucu = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		sunucu.createContext("/oynat.php", istek -> {
			Map<String, String> soru = new HashMap<>();
			for (String parca : istek.getRequestURI().getRawQuery().split("&")) {
				String[] ad = parca.split("=", 2);
				soru.put(ad[0], URLDecoder.decode(ad.length > 1 ? ad[1] : "", StandardCharsets.UTF_8));
			}
			Map<String, String> sozluk = sozluk(SOZLUKLER.get(soru.get("dil")));
			StringBuilder ceviri = new StringBuilder();
			for (String kelime : soru.getOrDefault("yazi", "").trim().split("\\s+")) {
				ceviri.append(ceviri.length() > 0 ? " " : "").append(sozluk.getOrDefault(kelime.toLowerCase(), kelime));
			}
			byte[] cevap = (ceviri + "\n").getBytes(StandardCharsets.UTF_8);
			istek.sendResponseHeaders(200, cevap.length);
			try (OutputStream govde = istek.getResponseBody()) {
				govde.write(cevap);
			}
		});
		sunucu.start();
		return sunucu;
	}

	// Each headword's first translation: its first entry's first line after the headword, without "1. "
	// numbering and bracketed labels, up to the first comma, semicolon or full stop.
	static synchronized Map<String, String> sozluk(String cift) throws IOException {
		if (cift == null) {
			return Map.of();
		}
		Map<String, String> sozluk = YUKLU.get(cift);
		if (sozluk == null) {
			Path yer = Path.of("/usr/share/dictd");
			byte[] metin;
			try (InputStream dz = new GZIPInputStream(Files.newInputStream(yer.resolve("freedict-" + cift + ".dict.dz")))) {
				metin = dz.readAllBytes();
			}
			sozluk = new HashMap<>();
			for (String satir : Files.readAllLines(yer.resolve("freedict-" + cift + ".index"))) {
				String[] alan = satir.split("\t");
				if (sozluk.containsKey(alan[0])) {
					continue;
				}
				String[] madde = new String(metin, sayi(alan[1]), sayi(alan[2]), StandardCharsets.UTF_8).split("\n");
				if (madde.length > 1) {
					String ilk = madde[1].replaceFirst("^\\d+\\.\\s*", "").replaceAll("\\([^)]*\\)", "");
					sozluk.put(alan[0], ilk.split("[,;.]")[0].trim());
				}
			}
			YUKLU.put(cift, sozluk);
		}
		return sozluk;
	}

	private static int sayi(String base64) {
		int sayi = 0;
		for (char c : base64.toCharArray()) {
			sayi = sayi * 64 + BASE64.indexOf(c);
		}
		return sayi;
	}
}
