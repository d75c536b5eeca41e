/*
 * Classifies today as a holiday, a plain weekday or a plain weekend from a JSON map of year to
 * holiday dates. It also supplies the two date-key strings that CertificationManager uses for its
 * per-day SharedPreferences entries. getHolidaysType looks up today's unpadded month-day in the
 * list for the current year, or in a "template" list when the year is absent. Days that are not
 * listed are classified through dayForWeek.
 */
package com.lorlatra.common.dbtcertification;

import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

/**
 * <p/>
 * 功能说明:获取农历、新历节假日
 */

public class ChinaHolidaysUtils {

    /**
     * 是否当日节假日类型
     */
    public static int HOLIDAYSTYPE;
    /**
     * 非节假日工作日
     */
    public static final int CHINA_WEEKDAY_EXCEPT_HOLIDAY = 0;
    /**
     * 非节假日周末
     */
    public static final int CHINA_WEEKEND_EXCEPT_HOLIDAY = 1;
    /**
     * 节假日
     */
    public static final int CHINA_HOLIDAY = -1;


    /**
     * Parsed by Gson as a map from year string to a list of unpadded M-d strings.
     */
    private Map holidaysDates;

    public ChinaHolidaysUtils(String holidays) {

        // An empty JSON string makes Gson return null, which getHolidaysType treats as a plain
        // weekday.
        holidaysDates = new Gson().fromJson(holidays, Map.class);

    }

    public int getHolidaysType() {

        Calendar calendar = Calendar.getInstance();

        String year = calendar.get(Calendar.YEAR) + "";
        if (holidaysDates == null) {
            return CHINA_WEEKDAY_EXCEPT_HOLIDAY;
        }
        // Calendar months start at 0, hence the +1; there is no zero padding, so JSON entries must
        // use the same form.
        return getHolidaysType(year, (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH));

    }

    public int getHolidaysType(String year, String date) {

        String datetime = year + "-" + date;
        if (holidaysDates.containsKey(year)){
            if (((ArrayList)holidaysDates.get(year)).contains(date)){
                return CHINA_HOLIDAY;
            }else{
                return isWeekDay(datetime) ? CHINA_WEEKDAY_EXCEPT_HOLIDAY : CHINA_WEEKEND_EXCEPT_HOLIDAY;
            }
        } else {
            // Years missing from the map fall back to the shared template list.
            if (((ArrayList)holidaysDates.get("template")).contains(date)){
                return CHINA_HOLIDAY;
            }else {
                return isWeekDay(datetime) ? CHINA_WEEKDAY_EXCEPT_HOLIDAY : CHINA_WEEKEND_EXCEPT_HOLIDAY;
            }
        }
    }

    /**
     * 获取日期对应的星期
     *
     * @param datetime
     * @return 6-星期六   7-星期天
     */
    public static String dayForWeek(String datetime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date d = null;
        try {
            d = sdf.parse(datetime);
        } catch (ParseException e) {
            e.printStackTrace();
            // Unparseable input returns null, which isWeekDay treats as a weekday.
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        String[] weekDays = {"7", "1", "2", "3", "4", "5", "6"};
        try {
            calendar.setTime(d);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // DAY_OF_WEEK is 1 for Sunday, so index 0 maps Sunday to "7" and Saturday (7) to index 6,
        // giving "6".
        int w = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0) {
            w = 0;
        }
        return weekDays[w];
    }

    private boolean isWeekDay(String datetime) {
        String dayForWeek = dayForWeek(datetime);
        if (dayForWeek == null){
            return  true;
        }
        // Saturday and Sunday count as weekend; every other result, including null, counts as a
        // weekday.
        return (dayForWeek != "7" && dayForWeek != "6");
    }

    /**
     * 获取年月日
     * @return
     */
    static String getYearMonthDayString(){
        Calendar calendar = Calendar.getInstance();
        // Unpadded year-month-day, the key for the day's first-check time.
        return calendar.get(Calendar.YEAR)+"-"+(calendar.get(Calendar.MONTH)+1)+"-"+calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 获取年月日(yyyyMMdd)
     * @return
     */
    static String getYearMonthDayPlainString(){
        // Zero-padded yyyyMMdd, used for the online-total key and compared with the server date in
        // setOnlineModeExtraTime.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        Date date = new Date();
        return simpleDateFormat.format(date);
    }
}
