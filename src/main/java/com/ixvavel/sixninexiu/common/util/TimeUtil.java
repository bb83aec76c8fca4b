/*
 * Converts epoch times and second counts into display strings, and computes a few boundaries of
 * the current day from the device clock and default time zone. Fixed patterns go through a new
 * SimpleDateFormat on each call. Relative Chinese phrases are chosen by comparing a gap in seconds
 * against the constants below. The relative methods take timestamps in seconds and multiply by
 * 1000 before formatting, while the format helpers take milliseconds. No state is kept between
 * calls.
 */
package com.ixvavel.sixninexiu.common.util;

import android.annotation.SuppressLint;
import android.text.format.DateUtils;
import android.text.format.Time;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

@SuppressLint("SimpleDateFormat")
public class TimeUtil {

	public static final String FORMAT_DATE_TIME_SECOND = "yyyy年MM月dd日  HH:mm";

	/**
	 * Durations in seconds, not milliseconds, for comparing against gaps measured in seconds;
	 * MONTH and YEAR are fixed at 30 and 365 days, and a year of 31,536,000 fits easily in an int.
	 */
	public static final int MINUTE = 60;// 1分钟=60秒
	public static final int HOUR = 60 * MINUTE;// 1小时=60*1分钟
	public static final int DAY = 24 * HOUR;// 1天=24*1小时
	public static final int MONTH = 30 * DAY;// 1月=30*1天
	public static final int TWO_DAY = 2 * DAY;// 2天
	public static final int YEAR = 365 * DAY;// 1年=365*1天

	public static final int TEN_MINUTE = 10 * MINUTE;
	public static final int FIVE_MINUTE = 5 * MINUTE;
	public static final int HALF_HOUR = 1 * HOUR / 2;
	public static final int TWENTY_MINUTE = 2 * TEN_MINUTE;

	/**
	 * Takes a span in milliseconds, removes whole days and then whole hours, and formats only the
	 * remaining minutes and seconds as mm:ss. For example 3,725,000 ms is 1 h 2 min 5 s and gives
	 * "02:05"; a part is zero-padded only when below 10.
	 */
	public static String formatTime(long time) {

		long mminutes = time / (24 * 60 * 60 * 1000);

		time -= mminutes * 24 * 60 * 60 * 1000;

		long hhour = time / (60 * 60 * 1000);

		time -= hhour * 60 * 60 * 1000;

		long mminute = time / (60 * 1000);

		time -= mminute * 60 * 1000;

		long sseconds = time / 1000;

		String result = (mminute < 10 ? ("0" + mminute) : (mminute + ""))
				+ ":" + (sseconds < 10 ? "0" + sseconds : sseconds + "");
		return result;
	}

	/**
	 * Takes a duration in seconds and truncates it to whole hours above 3600 or to whole minutes
	 * above 60, otherwise reporting one minute. The tests are strict, so exactly 3600 gives "60分钟"
	 * and 7199 gives "1小时".
	 */
	public static String getAnchorPlayTime(long timestap) {

		if (timestap > 60 * 60) {
			return timestap / 3600 + "小时";
		} else if (timestap > 60) {
			return timestap / 60 + "分钟";
		} else {
			return "1分钟";
		}

	}

	public static String getTime(long time) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		Date curDate = new Date(time);
		String createDateTime = formatter.format(curDate);

		return createDateTime;
	}

	/**
	 * Treats the argument as epoch seconds and picks the largest unit the gap strictly exceeds,
	 * truncating the count: a gap of 90,000 s passes DAY (86,400) and gives "1天前". A timestamp in
	 * the future gives a negative gap and falls through to "刚刚".
	 */
	public static String getDescriptionTimeFromTimestamp(long timesamp) {
		long currentTime = System.currentTimeMillis() / 1000;
		long timeGap = currentTime - timesamp;// 与现在时间相差秒数
		System.out.println("timeGap: " + timeGap);
		String timeStrBuffer = "";
		if (timeGap > YEAR) {
			timeStrBuffer = timeGap / YEAR + "年前";
		} else if (timeGap > MONTH) {
			timeStrBuffer = timeGap / MONTH + "个月前";
		} else if (timeGap > DAY) {
			timeStrBuffer = timeGap / DAY + "天前";
		} else if (timeGap > HOUR) {
			timeStrBuffer = timeGap / HOUR + "小时前";
		} else if (timeGap > MINUTE) {
			timeStrBuffer = timeGap / MINUTE + "分钟前";
		} else {
			timeStrBuffer = "刚刚";
		}
		return timeStrBuffer;
	}

	/**  
	* 根据时间戳格式化
	* 显示规则如下：
	* 1. 对于所有超过一年的，按照实际时间（年-月-日  时:分）显示
	* 2. 对于今年之内的，
	* (1)大于24小时且大于当前小时的，按照实际时间（月-日  时:分）显示
	* (2)大于24小时但是小于当前小时的，刚好在24小时边界的，显示为（昨天 HH：mm）
	* (3)大于1小时且小于24小时，如果在今天内，显示为（今天 HH：mm），否则显示（昨天 HH：mm）
	* (4)大于半小时且小于1小时的，显示 1小时前
	* (5)大于20分钟小于半小时的，显示 半小时前
	* (6)大于10分钟小于20分钟的，显示 20分钟前
	* (7)大于5分钟小于10分钟的，显示 10分钟前
	* (8)大于1分钟小于5分钟的，显示 5分钟前
	* (9)小于1分钟的，显示 刚刚
	*/
	public static String getDescriptionTimeFromTimestamp2(long timesamp) {
		// Branches are tested largest first with strict comparisons, so a gap exactly equal to a
		// threshold falls into the next smaller bucket; future timestamps end at "刚刚".
		String timeStrBuffer = "";
		long currentTime = System.currentTimeMillis() / 1000;
		long timeGap = currentTime - timesamp;// 与现在时间相差秒数
		if(timeGap > YEAR) {
			//超过一年
			timeStrBuffer = getGreaterThanOneYearTime(timesamp * 1000);
		}else if(timeGap > TWO_DAY) {
			//未超过一年且超过两天，输出格式为：07-25 20:18
			timeStrBuffer = getOneYearTime(timesamp * 1000);
		}else if(timeGap > DAY) {
			//未超过两天
			Calendar nowCal = Calendar.getInstance();
			// Reusing currentTime rather than reading the clock again keeps the
			// seconds-since-midnight below in step with timeGap.
			nowCal.setTimeInMillis(currentTime * 1000);
			// Seconds since local midnight; adding DAY gives the gap back to yesterday's midnight.
			// With now at 10:00 (36,000 s), a gap of 130,000 s exceeds 122,400 and is shown as a
			// date, while 100,000 s is labelled yesterday.
			long secondsToday = nowCal.get(Calendar.HOUR_OF_DAY) * HOUR + nowCal.get(Calendar.MINUTE) * MINUTE + nowCal.get(Calendar.SECOND);
			if(timeGap > secondsToday + DAY) {
				//早于昨天，输出的格式为：07-25 20:18
				timeStrBuffer = getOneYearTime(timesamp * 1000);
			}else {
				//在昨天内，输出的格式为：昨天 13:46
				timeStrBuffer = "昨天 " + getLessThanTwoDayTime(timesamp * 1000);
			}
		}else if(timeGap > HOUR) {
			//未超过一天
			//如果在今天内，显示为（今天 13:46），否则显示（昨天 13:46）
			long timeStamp = timesamp * 1000;
			// DateUtils.isToday compares calendar dates in the default zone and needs
			// milliseconds; a gap under a day that crosses midnight is labelled yesterday.
			if(DateUtils.isToday(timeStamp)) {
				timeStrBuffer = "今天 " + getLessThanTwoDayTime(timeStamp);
			}else {
				timeStrBuffer = "昨天 " + getLessThanTwoDayTime(timeStamp);
			}
		}else if(timeGap > HALF_HOUR) {
			timeStrBuffer = "1小时前";
		}else if(timeGap > TWENTY_MINUTE) {
			timeStrBuffer = "半小时前";
		}else if(timeGap > TEN_MINUTE) {
			timeStrBuffer = "20分钟前";
		}else if(timeGap > FIVE_MINUTE) {
			timeStrBuffer = "10分钟前";
		}else if(timeGap > MINUTE) {
			timeStrBuffer = "5分钟前";
		}else {
			timeStrBuffer = "刚刚";
		}
		return timeStrBuffer;
	}
	
	//显示为：2017-07-25 20:18
	public static String getGreaterThanOneYearTime(long timestap) {
		// Like the two helpers below, takes milliseconds and formats in the device's default time
		// zone.
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");  
	    Date d = new Date(timestap);
	    String s = f.format(d);
		return s;
	}
	
	//显示为：13:46
	public static String getLessThanTwoDayTime(long timestap) {
		SimpleDateFormat f = new SimpleDateFormat("HH:mm");  
	    Date d = new Date(timestap);
	    String s = f.format(d);
		return s;
	}
	
	//显示为：07-25 20:18
	public static String getOneYearTime(long timestap) {
		SimpleDateFormat f = new SimpleDateFormat("MM-dd HH:mm");  
	    Date d = new Date(timestap);
	    String s = f.format(d);
		return s;
	}
	/**
	 * 获取标准日期 2018-11-22
	 * @param timestap
	 * @return
	 */
	public static String getYearMonthDay(long timestap) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		Date d = new Date(timestap);
		return f.format(d);
	}
	/**
	 * Hour of day, 0 to 23, in the default time zone for a millisecond timestamp, read through the
	 * deprecated Date.getHours.
	 */
	public static int getCurrentHours(long timestap) {
		Date date = new Date(timestap);
		return date.getHours();
	}
	
	/**  
	* 获取当前时间距离下一个整点之间的秒数
	 * @return
	*/
	public static int getRemainingTime() {
		// Builds a calendar at the next whole hour from the current date fields, with zero
		// minutes, seconds and milliseconds. The lenient GregorianCalendar rolls hour 24 into the
		// next day's midnight, so 23:59:00 gives 60. The difference is truncated to seconds, so
		// 14:59:30.500 gives 29.
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DATE);
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int coutDownLetTime = (int) ((new GregorianCalendar(year, month, day, hour + 1, 0, 0).getTimeInMillis() - cal.getTimeInMillis()) / 1000);
		// 当前时间距离下一个整点之间的秒数
		return coutDownLetTime;
	}
	
	/**  
	* 获取当天22点和6点的时间戳
	 * @return
	*/
	public static Long[] getTwentyAndSixTime() {
		// Index 0 is 22:00 and index 1 is 06:00 of the same local day, so the second value is the
		// earlier one.
		Long[] timeInterval = new Long[2];
		
		// 1、个获得当前时间的时间戳
		long currentTimestamp = System.currentTimeMillis();
		//2、获得当前时间相差时间本国UTC时间 (北京时间：UTC +8 、UTC = 0) 
		TimeZone timeZone = TimeZone.getDefault();
		// The raw offset leaves out daylight saving. Adding it before flooring to a multiple of
		// 86,400,000 ms and subtracting it afterwards gives local midnight rather than UTC
		// midnight.
		int rawOffset = timeZone.getRawOffset();
		//3、计算当前本国日期对应的UTC零点
		long morningTimeMillis = (currentTimestamp + rawOffset) / (24 * 60 * 60 * 1000) * (24 * 60 * 60 * 1000);
		//4、计算出本国时间的零点钟
		morningTimeMillis -= rawOffset;
		//当天22点的时间戳
		timeInterval[0] = morningTimeMillis +  22 * 60 * 60 * 1000;
		//当天凌晨6点的时间戳
		timeInterval[1] = morningTimeMillis + 6 * 60 * 60 * 1000;
		return timeInterval;
		
	}
	/**
	 * 判断当前系统时间是否在指定时间的范围内
	 *
	 * @param beginHour 开始小时
	 * @param beginMin 开始小时的分钟数
	 * @param endHour 结束小时
	 * @param endMin 结束小时的分钟数
	 * @return true表示在范围内，否则false
	 */
	public static boolean isCurrentInTimeScope(int beginHour, int beginMin, int endHour, int endMin) {
		// Start and end copy today's date and current seconds from the clock, then take the given
		// hour and minute; an end that is not after the start is read as a window crossing
		// midnight.
		boolean result = false;
		final long aDayInMillis = 1000 * 60 * 60 * 24;
		final long currentTimeMillis = System.currentTimeMillis();

		Time now = new Time();
		now.set(currentTimeMillis);

		Time startTime = new Time();
		startTime.set(currentTimeMillis);
		startTime.hour = beginHour;
		startTime.minute = beginMin;

		Time endTime = new Time();
		endTime.set(currentTimeMillis);
		endTime.hour = endHour;
		endTime.minute = endMin;

		// For a window such as 22:00 to 08:00, now is inside if it lies between yesterday's start
		// and today's end, or if it is at or after today's start. When start equals end, this
		// always returns true.
		if (!startTime.before(endTime)) {
			// 跨天的特殊情况（比如22:00-8:00）
			startTime.set(startTime.toMillis(true) - aDayInMillis);
			result = !now.before(startTime) && !now.after(endTime); // startTime <= now <= endTime
			Time startTimeInThisDay = new Time();
			startTimeInThisDay.set(startTime.toMillis(true) + aDayInMillis);
			if (!now.before(startTimeInThisDay)) {
				result = true;
			}
		} else {
			// 普通情况(比如 8:00 - 14:00)
			result = !now.before(startTime) && !now.after(endTime); // startTime <= now <= endTime
		}
		return result;
	}

	
}
