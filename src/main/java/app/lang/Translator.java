package app.lang;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import app.text.XmlConfig;

/**
 * The program's strings in the language of config &lt;lang&gt;
 * (0 Chinese Simplified, 1 Japanese, 2 English, 3 Chinese Traditional).
 * They live in the resource bundles app/lang/Messages*.properties; a key or
 * language that is missing falls back to English.
 */
public class Translator {
	/**
	 * Indexed by the config language number; Locale.ROOT picks the base bundle, which holds
	 * English.
	 */
	private static final Locale[] LOCALES = { Locale.SIMPLIFIED_CHINESE, Locale.JAPANESE, Locale.ROOT,
			Locale.TRADITIONAL_CHINESE };
	private static Translator instance;

	private final Map<String, ResourceBundle> bundles = new HashMap<String, ResourceBundle>();

	public static synchronized Translator getInstance() {
		if (instance == null) {
			instance = new Translator();
		}
		return instance;
	}

	public synchronized String translate(String key) {
		try {
			return bundle().getString(key);
		} catch (MissingResourceException e) {
			// A key with no entry comes back as itself, so the UI shows the key instead of
			// failing.
			return key;
		}
	}

	/**
	 * The language is asked of XmlConfig on every call, not kept here.
	 */
	private ResourceBundle bundle() {
		String lang = "2";
		try {
			lang = XmlConfig.getInstance("config.xml").getLang().trim();
		} catch (Exception e) {
			// no config: English
		}
		// Bundles are cached per raw language string, so an unknown value such as "9" gets its own
		// entry holding the base bundle.
		ResourceBundle bundle = bundles.get(lang);
		if (bundle == null) {
			Locale locale = Locale.ROOT;
			try {
				locale = LOCALES[Integer.parseInt(lang)];
			} catch (Exception e) {
				// unknown language: English
			}
			// The no-fallback control keeps the JVM's default locale out of the lookup; missing
			// keys still reach the base bundle through the parent chain.
			bundle = ResourceBundle.getBundle("app.lang.Messages", locale,
					ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_PROPERTIES));
			bundles.put(lang, bundle);
		}
		return bundle;
	}
}
