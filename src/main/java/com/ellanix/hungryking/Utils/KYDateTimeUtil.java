/*
 * Parses, formats and compares dates and clock times, and splits a date into text fields.
 * DateTimeParse, ParseDateToString and getCurrentSystemTime write their parts into the shared
 * static fields mYear through mMillisecond, so a caller reads those fields right after the call
 * and the next such call overwrites them. The parsing methods fall back to mDateFormat when given
 * a null pattern. TimeRangeWithTarget uses ParseStringToDate to pin bare clock times onto a fixed
 * day so that only the times are compared. The remaining helpers build relative-age text, shift
 * dates by days and turn second counts into clock text.
 */
package com.ellanix.hungryking.Utils;

import android.text.format.Time;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * 时间类
 * 
 */
public class KYDateTimeUtil {
	/**
	 * These fields are shared by every caller and thread, so they hold the parts of whichever date
	 * was split last.
	 */
	public static String mYear = "";
	public static String mMonth = "";
	public static String mDay = "";
	public static String mHour = "";
	public static String mMinute = "";
	public static String mSecond = "";
	/**
	 * Holds the full epoch time in milliseconds from getTime(), not the milliseconds within the
	 * second; getCurrentSystemTime leaves it unchanged.
	 */
	public static String mMillisecond = "";	//毫秒
	/**
	 * Used when a caller passes a null pattern; ParseDateToString also builds its output in this
	 * layout.
	 */
	public static String mDateFormat = "yyyy-MM-dd HH:mm:ss";
	
	/********************************************
	 * DateTimeParse
	 * 将时间分割
	 * String[],date 需要被分割的时间数组
	String DateFormat 时间字符串的格式，必须和date中的格式一致
	*******************************************/
	public static void DateTimeParse(String DateTime,String DateFormat){
		// Parses the string, then stores its parts in the static fields, padded to two digits
		// except the year and the epoch milliseconds.
		if(DateFormat == null) DateFormat = mDateFormat;
		
		Date date = null;
		SimpleDateFormat dateFormat = new SimpleDateFormat(DateFormat);  
        try {
			date = dateFormat.parse(DateTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
        
        // The deprecated Date getters count years from 1900 and months from zero, hence the
        // offsets: 2013-10-05 gives getYear 113 and getMonth 9, stored as "2013" and "10".
        mYear = String.valueOf(date.getYear()+1900);
        mMonth = String.valueOf(date.getMonth()+1);
        mDay = String.valueOf(date.getDate());
        mHour = String.valueOf(date.getHours());
        mMinute = String.valueOf(date.getMinutes());
        mSecond = String.valueOf(date.getSeconds());
        mMillisecond = String.valueOf(date.getTime());
        
        // Pads single digits to two characters, e.g. month 3 becomes "03" and hour 7 becomes "07".
        if(date.getMonth()+1<10) mMonth = "0" + mMonth;
        if(date.getDate()<10) mDay = "0" + mDay;
        if(date.getHours()<10) mHour = "0" + mHour;
        if(date.getMinutes()<10) mMinute = "0" + mMinute;
        if(date.getSeconds()<10) mSecond = "0" + mSecond;
	}
	
	/********************************************
	 * getCurrentSystemTime
	 * 将时间分割
	********************************************/
	public static Date getCurrentSystemTime(){
		// Time.setToNow reads the current time in the default time zone; its month is zero-based
		// and monthDay starts at 1, like Date.
		Time t = new Time();
		t.setToNow(); // 取得系统时间。
		int year = t.year;
		int month = t.month;
		int date = t.monthDay;
		int hour = t.hour; 	// 0-23
		int minute = t.minute;
		int second = t.second;
		
		// Unlike DateTimeParse, these fields are not zero-padded, so March is stored as "3".
		mYear = String.valueOf(year);
		mMonth = String.valueOf(month+1);
        mDay = String.valueOf(date);
        mHour = String.valueOf(hour);
        mMinute = String.valueOf(minute);
        mSecond = String.valueOf(second);
        
		// The Date constructor takes the year minus 1900 and a zero-based month; the result has
		// whole-second precision with zero milliseconds.
		Date now = new Date(year-1900,month,date,hour,minute,second);
		return now;
	}
	
	/********************************************
	 * ParseStringToDate
	 * 将字符串解析为时间
	********************************************/
	@SuppressWarnings("deprecation")
	public static Date ParseStringToDate(String DateTime,String DateFormat){
		if(DateFormat == null) DateFormat = mDateFormat;
		
		Date date = null;
		SimpleDateFormat dateFormat = new SimpleDateFormat(DateFormat);  
        try {
			date = dateFormat.parse(DateTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
        
        // Because the ParseException is caught, an unparseable string makes this return null.
        return date;
	}
	
	/********************************************
	 * ParseDateToString
	 * 将时间分割
	********************************************/
	public static String ParseDateToString(Date date){
        mYear = String.valueOf(date.getYear()+1900);
        mMonth = String.valueOf(date.getMonth()+1);
        mDay = String.valueOf(date.getDate());
        mHour = String.valueOf(date.getHours());
        mMinute = String.valueOf(date.getMinutes());
        mSecond = String.valueOf(date.getSeconds());
        mMillisecond = String.valueOf(date.getTime());
        
        if(date.getMonth()+1<10) mMonth = "0" + mMonth;
        if(date.getDate()<10) mDay = "0" + mDay;
        if(date.getHours()<10) mHour = "0" + mHour;
        if(date.getMinutes()<10) mMinute = "0" + mMinute;
        if(date.getSeconds()<10) mSecond = "0" + mSecond;
        
        // Yields the mDateFormat layout, e.g. "2013-10-11 17:22:25", as a side effect of setting
        // the same static fields as DateTimeParse.
        String dateString = mYear + "-" + mMonth + "-" + mDay + " " 
        + mHour + ":" + mMinute + ":" + mSecond;
        
        return dateString;
	}
	
	
	/********************************************
	 * converDateToString
	 * 
	********************************************/
	public static String converDateToString(Date date) {  
		// Compares whole seconds against the current clock; a date in the future gives a negative
		// gap and falls through to "刚刚".
		String timeStr = "刚刚";
	    long timestamp = date.getTime() / 1000;  
	    long currentSeconds = System.currentTimeMillis() / 1000;  
	    long timeGap = currentSeconds - timestamp;  
	  
	  
	    // The tests are strict, so exactly 86400 seconds gives "24小时"; 7200 gives "2小时", 90 gives
	    // "1分钟" and 60 gives "刚刚"; only the day branch adds "前".
	    if (timeGap > (60 * 60 * 24)) {  
	            timeStr = timeGap / (60 * 60 * 24) + "天前";  
	    } else if (timeGap > 3600) {  
	            timeStr = timeGap / 3600 + "小时";  
	    } else if (timeGap > 60) {  
	            timeStr = timeGap / 60 + "分钟";  
	    } else{  
	        timeStr = "刚刚";    
	    }  

	
	    return timeStr;
	} 
	
	/********************************************
	 * TimeRangeWithTarget
	 * 判断时间是否在时间段内
	 * BeginTime 区间开始
	 * EndTime 区间结束
	 * Target 匹配时间
	********************************************/
	public static boolean TimeRangeWithTarget(String BeginTime,String EndTime,String TargetTime){
		
		// All three times are placed on this one day, so only the time of day matters in the
		// comparison.
		String strDate = "1990-01-01";	//底片日期
		
		// Adds seconds to "HH:mm" input so it fits mDateFormat, e.g. "17:22" becomes "17:22:00".
		if(BeginTime.length() <= 5) BeginTime += ":00";
		if(EndTime.length() <= 5) EndTime += ":00";
		if(TargetTime.length() <= 5) TargetTime += ":00";

		Date beginDate = ParseStringToDate(strDate + " " + BeginTime,null);
		Date endDate = ParseStringToDate(strDate + " " +EndTime,null);
		Date targetDate = ParseStringToDate(strDate + " " + TargetTime,null);
		
		// set default value
		boolean result = false;
		
		long beginstamp = beginDate.getTime();
		long endstamp = endDate.getTime();
		long targetstamp = targetDate.getTime();
		

		// A range that crosses midnight, e.g. 22:00 to 02:00, moves its end to the next day. A
		// target earlier than the start moves to the next day too, so 01:00 matches.
		if(beginstamp > endstamp){
			strDate = "1990-01-02";
			endstamp = ParseStringToDate(strDate + " " +EndTime,null).getTime();
			if(targetstamp < beginstamp) targetstamp = ParseStringToDate(strDate + " " + TargetTime,null).getTime();
		}

		// Both ends are inclusive: for 09:00 to 17:00, a target of 17:00 is true; if begin equals
		// end, only that exact time matches.
		if(beginstamp <= targetstamp && endstamp >= targetstamp) result = true;
		
		return result;
	}
	
	/**
	 * 日期格式：2013-10-11 17:22:25 => 17：22
	 * @param date
	 * @return
	 */
	public static String CutTimeWithHourMin(String date){
		// Expects the mDateFormat layout, where characters 11 to 15 are "HH:mm"; a shorter string
		// makes substring throw StringIndexOutOfBoundsException.
		return date.substring(11, 16);
	}
	
	/****************************************************
	 * 在指定日期上加减天数
	 * OverDate 可以为负数，-1表示减一天
	 ***************************************************/
	public static Date getDateFromSourceDate(Date currentDate,int OverDate){ 
		// The calendar uses the default time zone; adding days rolls over months and years and
		// keeps the time of day, e.g. Jan 31 plus 1 gives Feb 1.
		GregorianCalendar cal = new GregorianCalendar(); 
		cal.setTime(currentDate); 
		cal.add(Calendar.DATE, OverDate);
		Date newDate = cal.getTime();		
		return newDate; 
	} 
	
	
	public static Date Millisecond2Date(Integer Millisecond){
		// The argument is treated as seconds since the epoch and scaled to milliseconds, e.g. 1
		// becomes 1000 ms.
		long sd = Millisecond.longValue()*1000L;
		Date dat = new Date(sd);
		return dat;
	}
	
	/**
	 * Shows under an hour as "mm:ss" and longer spans as "HH:mm:ss": 125 gives "02:05", and 3725
	 * gives minute 62, hour 1, minute 2, second 5, so "01:02:05".
	 */
	public static String SecToTime(int time_sec) {  
        String timeStr = null;  
        int hour = 0;  
        int minute = 0;  
        int second = 0;  
        if (time_sec <= 0){ 
            return "00:00";  
        }else { 
            minute = time_sec / 60;  
            if (minute < 60) {  
        		second = time_sec % 60;  
    	        timeStr = unitFormat(minute) + ":" + unitFormat(second);  
            } else { 
            	hour = minute / 60;  
            	// 100 hours or more (360000 seconds or more) is capped at the fixed text
            	// "99:59:59".
            	if (hour > 99)  
        	        return "99:59:59";  
            	minute = minute % 60;  
            	second = time_sec - hour * 3600 - minute * 60;  
            	timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);  
       	    }  
        }   	 
        return timeStr; 
    }  
  
    public static String unitFormat(int i) {  
        String retStr = null;   	 
        // Only values 0 to 9 get a leading zero; negatives and values of 10 or more are printed as
        // they are.
        if (i >= 0 && i < 10)   
            retStr = "0" + Integer.toString(i);  
       	else   
            retStr = "" + i;  
       	return retStr;  
    }
}
