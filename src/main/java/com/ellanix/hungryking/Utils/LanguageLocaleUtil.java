/*
 * Chooses a Locale from a short code and applies it as the JVM default and to the context's
 * resources. "en" takes the first available locale whose name contains "en"; "CN" gives Simplified
 * Chinese; any other code matched by a "zh" locale gives Traditional Chinese. When nothing
 * matches, Simplified Chinese stays the default.
 */
package com.ellanix.hungryking.Utils;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import java.util.Locale;

public class LanguageLocaleUtil {
	public static String 	Language_HK = "HK";
	public static String 	Language_CN = "CN";
	public static String    Language_EN = "en";
	public static void localeLanguage(Context mContext,String strLocale){
		
		// 默认为简体中文
			Locale locale = Locale.SIMPLIFIED_CHINESE;
	
			// 获取系统能够识别的所有Local语言环境数组
			Locale[] locales = Locale.getAvailableLocales();
			for (Locale l : locales) {
				// Matches by substring of names such as "zh_HK", so "HK" matches a zh locale and
				// selects Traditional Chinese.
				if (l.toString().contains(strLocale)) {
					if(strLocale.equals("en")){
						locale = l;
						break;
					}else if (l.toString().contains("zh")) {
			            /**
			             * 当前系统支持中文不仅仅是简体中文还有繁体中文
			             * 因此在有中文的条件下需要判断区域语言
			             * 使用默认的解决方案是，如果区域时简体中文则使用简体中文，否则认为使用繁体中文进行显示
			             */
		    			if(strLocale.equals(Language_CN)){
				            locale = Locale.SIMPLIFIED_CHINESE;
				            break;
		    			}else{
		    				locale = Locale.TRADITIONAL_CHINESE;
		    				break;
		    			}
				      }
			    }
				
			}
			
			Log.e("locale", locale.toString());
	
			// Changes the default Locale for the whole process, not only for this context.
			Locale.setDefault(locale);
	
			Configuration config = new Configuration();
			config.locale = locale;
			// With a null context only the JVM default changes; the app's resources keep their
			// configuration.
			if(mContext != null)
				mContext.getResources().updateConfiguration(config,
						mContext.getResources().getDisplayMetrics());
	
	}
}
