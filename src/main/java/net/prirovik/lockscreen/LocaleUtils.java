package net.prirovik.lockscreen;

import android.content.Context;

import java.util.Locale;

public class LocaleUtils {
	
	public static boolean isNotGermanLocale(Context context) {
		try {
			Locale locale = context.getResources().getConfiguration().locale;
			if (Locale.GERMAN.getLanguage().equals(locale.getLanguage())) {
				return false;
		   }	
		} catch (Exception e) {
		} 
		return true;
	}
}
