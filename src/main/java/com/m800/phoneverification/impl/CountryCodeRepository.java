/*
 * Loads the country list from a JSON asset into a static cache and answers lookups by ISO country
 * code, by call code, or by the network's current country. Every lookup goes through getCountries,
 * which loads only while the cache is empty, so the first call needs a Context whose assets hold
 * the file. After loading, the list is sorted by country name.
 */
package com.m800.phoneverification.impl;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.google.gson.Gson;
import com.m800.phoneverification.api.M800CountryCode;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Country Code Provider
 */
public class CountryCodeRepository
{
    private static final String TAG = CountryCodeRepository.class.getSimpleName();
    /**
     * One list is shared by the whole process, and getCountries returns this same object, so any
     * caller that changes it changes what later lookups see.
     */
    private static final List<M800CountryCode> countryCodes = new ArrayList<M800CountryCode>();
    
    @Nullable
    public static M800CountryCode getDefaultCountryCode(@Nonnull Context context)
    {
    	M800CountryCode countryCode = null;
    	Logger.d(TAG, "Try to get DefaultCountryCode ");
    	TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null)
        {
        	Logger.e(TAG, "Cannot get TelephonyManager");
            return null;
        }
    	
        // The ISO code is upper-cased before the lookup because matching is an exact,
        // case-sensitive equals against each entry's countyCode.
        String deviceCountryISO = telephonyManager.getNetworkCountryIso();
        Logger.d(TAG,"deviceCountryIso" + deviceCountryISO);
        // A null or empty ISO code leaves countryCode null, so the method returns null without
        // loading the list.
        if (null != deviceCountryISO && deviceCountryISO.length() > 0)
        {
        	countryCode = getCountryByCountryCode(deviceCountryISO.toUpperCase(), context);
        }
    	
        return countryCode;
    }
    
    public static M800CountryCode getCountryByCountryCode(@Nonnull String countryCode, @Nonnull Context context)
    {
        // This is a linear scan and the first match wins; because the match is case-sensitive,
        // "hk" does not match an upper-case entry.
        for (M800CountryCode code : getCountries(context))
        {
            if (code.getCountyCode().equals(countryCode))
            {
                return code;
            }
        }
        return null;
    }

    public static M800CountryCode getCountryByCallCode(int callCode, @Nonnull Context context)
    {
        for (M800CountryCode code : getCountries(context))
        {
            // When several entries share a call code, the one returned is the first in name order;
            // call code 1, for example, is shared by more than one country.
            if (code.getCallCode() == callCode)
            {
                return code;
            }
        }
        return null;
    }
    
    public static List<M800CountryCode> getCountries(@Nonnull Context context)
    {
        // If loading finds nothing, the cache stays empty and every later call reads the assets
        // again.
        if (countryCodes.size() == 0)
        {
            loadCountries(context);
        }

        return countryCodes;
    }
    
    
    private static void loadCountries(@Nonnull Context context)
    {
        Gson gson = new Gson();
        
        String jsonStr = readAsset(context, "countries_en.json");
        
        // Falls back to a second asset name when the first asset is missing (readAsset returned
        // null) or empty.
        if (jsonStr == null || jsonStr.isEmpty())
        {
            jsonStr = readAsset(context, "verification_countries_en.json");
        }

        M800CountryCode[] countryCodes = null;

        if (jsonStr != null && !jsonStr.isEmpty())
        {
            countryCodes = gson.fromJson(jsonStr, M800CountryCode[].class);
        }

        // The cache is replaced only by a non-empty parse; otherwise whatever it already holds is
        // kept.
        if (countryCodes != null && countryCodes.length > 0)
        {
            CountryCodeRepository.countryCodes.clear();

            for (M800CountryCode countryCode : countryCodes)
            {
                CountryCodeRepository.countryCodes.add(countryCode);
            }
        }
        
        // Sorting uses M800CountryCode.compareTo, so the list ends up ordered by name.
        Collections.sort(CountryCodeRepository.countryCodes);
    }
    
    

    private static String readAsset(@Nonnull Context context, @Nonnull String assetName)
    {
    	String json = null;
    	try
    	{
    		InputStream inputStream = context.getAssets().open(assetName);

    		int size = inputStream.available();

    		byte[] buffer = new byte[size];

    		inputStream.read(buffer);
    		inputStream.close();

    		json = new String(buffer, "UTF-8");
    	}
    	catch (IOException ex)
    	{
    		// Any read error ends in null, which loadCountries treats the same as an empty asset.
    		ex.printStackTrace();
    		json = null;
    	}
        return json;
    }

}
