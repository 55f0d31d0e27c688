/*
 * Looks up localized strings by a module key and a resource key, and caches one ResourceBundle per
 * locale and module. A module first calls register to bind its key to a bundle base name. get then
 * loads that bundle lazily for each locale and falls back to returning the key itself when text
 * cannot be found. getAll reads numbered key series, getBoolean reads flags, the one-string get
 * resolves "module#key" references, and Wrapper fixes the module key for one caller.
 */
package custom;

import com.itko.lisa.annotations.NonNls;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Resources {

	/**
	 * Keyed by locale, then by module key. A module gets an entry only after its bundle loads, so
	 * a failed load is retried on every lookup.
	 */
	private static Map<Locale, Map<String, ResourceBundle>> bundles =  new HashMap<Locale, Map<String,ResourceBundle>>();

	private static Map<String, String> pluginBaseNames = new HashMap<String, String>();    

	public static final String I18N_SEP = "#";
	/**
	 * Returns the registry map itself, which gives callers a non-null value to keep in a static
	 * field.
	 */
	public Object register(String moduleKey, String baseName) {
		pluginBaseNames.put(moduleKey,baseName);

		return pluginBaseNames;
	}


	public static String get(@NonNls String moduleKey, @NonNls String key, Object... substitutions)
	{
		return get(Locale.getDefault(), moduleKey, key, substitutions);
	}

	public static String get(Locale locale, @NonNls String moduleKey, @NonNls String key, Object... substitutions)
	{
		if (!bundles.containsKey(locale)) {
			bundles.put(locale, new HashMap<String, ResourceBundle>());
		}

		Map<String, ResourceBundle> map = bundles.get(locale);

		if (!map.containsKey(moduleKey))
		{
			String baseName = pluginBaseNames.get(moduleKey);
			if (baseName!=null && baseName.length()>0) {
				try {
					ResourceBundle bundle = ResourceBundle.getBundle(baseName, locale);
					map.put(moduleKey, bundle);
				} catch (MissingResourceException e) {
					System.err.println("Unable to load ResourceBundle for moduleKey [" + moduleKey + "] baseName [" + baseName + "] locale [" + locale + "]");
					e.printStackTrace();
				}
			}
			else {
				System.err.println("Unable to load ResourceBundle for moduleKey [" + moduleKey + "] due to lack of baseName [" + baseName + "] while looking up key [" + key + "]");
			}
		}

		// The module is still absent here when no base name was registered or loading failed, so
		// the else branch returns the bare key.
		if (map.containsKey(moduleKey))
		{
			String s = null;
			try {
				s = map.get(moduleKey).getString(key);
			} catch (MissingResourceException e) {
				//nothing to do here
			}
			if (s == null) {
				// getAll ends by probing a missing key such as "tcp.help.4", so misses shaped like
				// that are not reported. Keys starting with "autogen." are reported even if they
				// end in digits.
				if (!key.startsWith("autogen.") && key.matches(".*\\.\\d+")) {
					//silently allow
				} else {
					System.err.println("ResourceBundle for moduleKey [" + moduleKey + "] did not contain key [" + key + "], returning key directly");
					System.err.println("Check key [" + key + "] at ");
					new Exception("Stack trace for debug purposes").printStackTrace();
				}
				s = key;
			}
			// MessageFormat is applied even to the fallback key, so a missing key that contains
			// braces or quotes is treated as a pattern.
			if (substitutions == null || substitutions.length == 0) {
				return s;
			} else {
				return MessageFormat.format(s, substitutions);
			}
		}
		else
		{
			System.err.println("Unable to load ResourceBundle for moduleKey [" + moduleKey + "] while looking up key [" + key + "]");
			return key;
		}
	}

	public static String[] getAll(@NonNls String moduleKey, @NonNls String keyPrefix)
	{
		return getAll(Locale.getDefault(), moduleKey, keyPrefix);
	}

	public static String[] getAll(Locale locale, @NonNls String moduleKey, @NonNls String keyPrefix)
	{
		List<String> work = new ArrayList<String>();
		String text = null;
		int number = 1;
		// Probes prefix+1, prefix+2 and so on, and stops at the first lookup that comes back equal
		// to its key. With "a.1" and "a.2" present and prefix "a.", the result has two entries.
		while (!(text = get(locale, moduleKey, keyPrefix + number)).equals(keyPrefix + number))
		{
			// A lone "." stands for an empty entry, and a leading "." for a leading space, so ".x"
			// becomes " x".
			if (".".equals(text)) {
				text = "";
			}
			if (text.startsWith(".")) {
				text = " " + text.substring(1);
			}
			work.add(text);
			number++;
		}
		return work.toArray(new String[work.size()]);

	}

	public static boolean getBoolean(@NonNls String moduleKey, @NonNls String key) {
		String str = Resources.get(moduleKey, key);
		if (str==null || str.length()==0)
			return false;
		// A missing key comes back as the key itself, which is false unless the key reads "true".
		// Boolean.valueOf also accepts other casings, such as "TRUE".
		return "true".equals(str) || Boolean.valueOf(str);
	}


	public static String get(String moduleAndKey, Object... substitutions) {
		if (moduleAndKey==null)
			return null;
		int index = moduleAndKey.indexOf(I18N_SEP);

		// With no "#", or with "#" at position zero, the text is plain and is returned as given.
		if (index<=0)
			return moduleAndKey;

		String moduleKey = moduleAndKey.substring(0, index);
		String resourceKey = moduleAndKey.substring(index + I18N_SEP.length());

		String ret = Resources.get(moduleKey, resourceKey, substitutions);
		// On a miss the whole "module#key" string is returned, not just the resource key.
		if (resourceKey.equals(ret)) {
			return moduleAndKey; 
		}
		return ret;
	}


	public static class Wrapper {

		private String moduleKey;

		public Wrapper(@NonNls String moduleKey)
		{
			this.moduleKey = moduleKey;
		}

		@SuppressWarnings("unused")
		public String get(@NonNls String key, String... substitutions)
		{
			// The cast selects the Object... overload. Passing the String array as it is would
			// resolve back to this method and recurse.
			return get(key, (Object[])substitutions);
		}

		public String get(@NonNls String key, Object... substitutions)
		{
			return get(Locale.getDefault(), key, substitutions);
		}

		public String get(Locale locale, @NonNls String key, Object... substitutions)
		{
			return Resources.get(locale, moduleKey, key, substitutions);
		}

		@SuppressWarnings("unused")
		public String[] getAll(@NonNls String keyPrefix)
		{
			return getAll(Locale.getDefault(), keyPrefix);
		}

		public String[] getAll(Locale locale, @NonNls String keyPrefix)
		{
			return Resources.getAll(locale, moduleKey, keyPrefix);
		}
		public boolean getBoolean(@NonNls String key) {
			return Resources.getBoolean(moduleKey, key);
		}
	}
}
