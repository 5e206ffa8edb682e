/*
 * Holds one country entry that Gson fills from JSON, mapping each SerializedName key onto the
 * field below it, and exposes a plain getter and setter for each value. Instances compare by name,
 * and that comparison is the order the country list is sorted into.
 */
package com.m800.phoneverification.api;

import com.google.gson.annotations.SerializedName;

public class M800CountryCode implements Comparable
{
    /**
     * The JSON key is spelled as it stands here, so the JSON must use exactly this key for Gson to
     * fill the field.
     */
    @SerializedName("countyCode")
    private String countyCode;
    
    @SerializedName("sectionName")
    private String sectionName;
    
    @SerializedName("sectionIndex")
    private String sectionIndex;
    
    @SerializedName("name")
    private String name;
    
    @SerializedName("callCode")
    private int callCode;
    
    @SerializedName("countryOrder")
    private int countryOrder;

    public String getCountyCode()
    {
        return countyCode;
    }

    public void setCountyCode(String countyCode)
    {
        this.countyCode = countyCode;
    }

    public String getSectionName()
    {
        return sectionName;
    }

    public void setSectionName(String sectionName)
    {
        this.sectionName = sectionName;
    }

    public String getSectionIndex()
    {
        return sectionIndex;
    }

    public void setSectionIndex(String sectionIndex)
    {
        this.sectionIndex = sectionIndex;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public int getCallCode()
    {
        return callCode;
    }

    public void setCallCode(int callCode)
    {
        this.callCode = callCode;
    }

    public int getCountryOrder()
    {
        return countryOrder;
    }

    public void setCountryOrder(int countryOrder)
    {
        this.countryOrder = countryOrder;
    }

    /**
     * The argument is cast, so comparing with any other type throws ClassCastException. The order
     * is String.compareTo on name, so "Brazil" sorts before "Canada" and upper-case letters sort
     * before lower-case ones.
     */
    @Override
    public int compareTo(Object another)
    {
        M800CountryCode otherCountryCode = (M800CountryCode) another;
        return this.name.compareTo(otherCountryCode.name);
    }
}
