/*
 * Static numeric and calendar helpers: rounding to one decimal, building an inclusive int range,
 * and capping month and day choices for a picker by the current date.
 */
package com.dradatro.sino_library.framework.Utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

public class MathUtils {
	
	// 保留一位小数点
	public static double changeDouble(Double dou) {
		// Rounds to one decimal through a formatted string, e.g. 3.46 becomes "3.5" then 3.5; the
		// string always uses a dot as its decimal mark.
		NumberFormat nf = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US));
		return Double.valueOf(Double.parseDouble(nf.format(dou)));
	}

	public static float formatPrice(float price) {
		// Rounds to the nearest tenth: 12.34f times 10 is 123.4, which rounds to 123, and dividing
		// by 10 gives 12.3.
		return (float)(Math.round(price * 10))/10;
	}

	/*返回传入两个数中间的值，包括这两个数*/
	public static int[] MaxAndMin(int min,int max){
		// The length is max-min+1, so min 3 and max 5 give {3,4,5}, and min equal to max gives a
		// single element.
		int[] arry=new int[max-min+1];
		for(int i=0;i<max-min+1;i++){
			arry[i]=min+i;
		}
		return arry;
	}

	/*传入年份，判断月份最大到多少*/
	public static int YearToMonth(int year,int nowyear,int nowmonth){
		// Only the current year is capped at nowmonth; for example, with nowmonth 6, the current
		// year yields 6 and any other year yields 12.
		int monthNum=nowyear==year?nowmonth:12;
		return monthNum;
	}

	/*传入月份，判断天数最大取多少*/
	public static int MonthToDay(int year,int month,int nowyear,int nowmonth,int nowday){
		int dayNum;
		if((nowyear==year && nowmonth==month - 3)|| (nowyear!=year && nowmonth==month + 9)){
			dayNum=nowday;
		}else{
			if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8 || month == 10 || month == 12) {
				dayNum=31;
			}else if (month == 2 && year%4==0) {
				dayNum=29;
			}else if(month == 2){
				dayNum=28;
			}else{
				dayNum=30;
			}
		}

		return dayNum;
	}
	/*传入月份，判断天数最大取多少*/
	public static int DayForMonth(int year,int month){
		int dayNum;
		// Uses the same month table as MonthToDay but without the current-date cap; any month
		// value not listed, including one outside 1 to 12, gets 30.
		if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8 || month == 10 || month == 12) {
			dayNum=31;
		}else if (month == 2 && year%4==0) {
			dayNum=29;
		}else if(month == 2){
			dayNum=28;
		}else{  
			dayNum=30;
		}
		return dayNum;
	}
}
