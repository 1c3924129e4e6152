/*
 * Static helpers that turn strings into numbers, sizes, dates and query maps, and turn those
 * values back into strings. Byte counts become KB, MB or GB labels, and size strings become byte
 * counts. Timestamps become fixed-width digit codes made from a date pattern plus random digits.
 * Date strings are parsed and reformatted through SimpleDateFormat. The class has no fields: each
 * method builds its own formatter, Calendar or Random per call, so calls share no state and can
 * come in any order. Many parsing helpers catch exceptions and fall back to 0, null or an empty
 * string instead of throwing.
 */
package com.nd.k12.app.common.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

    public static String getFileName(String path) {
        // Everything after the last '/' up to the last '.' when that dot sits after the slash;
        // otherwise everything after the last '/'.
        int start = path.lastIndexOf('/') + 1;
        int end = path.lastIndexOf('.');
        // For "a/b/song.mp3", start is 4 and the dot is at 8, giving "song". For "a.b/c", the dot
        // at 1 comes before start 4, so "c" is returned. With no slash, start is 0.
        if (end < start) {
            return path.substring(start);
        } else {
            return path.substring(start, end);
        }
    }

    /**
     * True only when the whole input matches. It needs a scheme of http, https, ftp or file, then
     * "://", then allowed URL characters. The last character may not be a period, comma, colon,
     * semicolon, question mark or exclamation mark. Null gives false.
     */
    public static boolean isUrl(String pInput) {
        if (pInput == null) {
            return false;
        }
        String regex = "^(https?|ftp|file)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]";
        // The pattern is compiled again on every call.
        Pattern patt = Pattern.compile(regex);
        Matcher matcher = patt.matcher(pInput);
        return matcher.matches();
    }

    /**
     * A plain integer string is returned as is. Otherwise digits and dots are split from all other
     * characters. The number is scaled by 1024 for a K or KB suffix, or by 1024*1024 for M or MB,
     * ignoring case, and then truncated to long. For "1.5KB" this gives 1536. The suffix must
     * match exactly, so "2 MB" with a space stays unscaled at 2. Null or unparseable text such as
     * "1.2.3" gives 0.
     */
    public static long parseKbOrMbToLong(String size) {
        long l = 0;
        if (size != null)
            try {
                try {
                    l = Long.parseLong(size);
                } catch (NumberFormatException e) {
                    String fixSize = "";
                    String pre = "";
                    int len = size.length();
                    for (int i = 0; i < len; i++) {
                        char ca = size.charAt(i);
                        if (Character.isDigit(ca) || ca == '.')
                            fixSize = fixSize + ca;
                        else
                            pre = pre + ca;
                    }
                    // Input with no digits, such as "KB", parses as 0.
                    if ("".equals(fixSize))
                        fixSize = "0";
                    float tempSize = Float.parseFloat(fixSize);
                    if (pre.equalsIgnoreCase("KB") || pre.equalsIgnoreCase("K"))
                        tempSize *= 1024;
                    else if (pre.equalsIgnoreCase("MB") || pre.equalsIgnoreCase("M"))
                        tempSize *= 1024 * 1024;
                    // The float-to-long cast truncates any fraction of a byte.
                    l = (long) tempSize;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        return l;
    }

    /**
     * scale picks how many decimals survive rounding. Values 1 to 4 give a multiplier of 10 to
     * 10000; any other value leaves 1, rounding to a whole number that still prints ".0". The
     * value is divided by 1024 until it is below 1024 or reaches GB. It is then rounded with
     * Math.round(x*scaleNum)/scaleNum. For num 1536 and scale 2, 1.5*100 rounds to 150, and
     * 150/100f gives "1.5KB".
     */
    public static String parseLongToKbOrMb(long num, int scale) {
        String s;
        float s1 = num;
        float scaleNum = 1;
        switch (scale) {
        case 1:
            scaleNum = 10;
            break;
        case 2:
            scaleNum = 100;
            break;
        case 3:
            scaleNum = 1000;
            break;
        case 4:
            scaleNum = 10000;
            break;
        }

        if (s1 < 1024) {
            s = Math.round(s1 * scaleNum) / scaleNum + "B";
        } else {
            s1 = s1 / 1024;
            if (s1 < 1024) {
                s = Math.round(s1 * scaleNum) / scaleNum + "KB";
            } else {
                s1 = s1 / 1024;
                if (s1 < 1024) {
                    s = Math.round(s1 * scaleNum) / scaleNum + "MB";
                } else {
                    s1 = s1 / 1024;
                    s = Math.round(s1 * scaleNum) / scaleNum + "GB";
                }
            }
        }
        return s;
    }

    /**
     * Scaling stops at MB, so sizes of a gigabyte or more print as a large MB figure.
     */
    public static String formatSize(long size) {
        String suffix = " B";
        double value = size;
        if (value >= 1024) {
            suffix = " KB";
            // The size is divided as a double, so 1536 bytes prints "1.50 KB".
            value /= 1024;
            if (value >= 1024) {
                suffix = " MB";
                value /= 1024;
            }
        }

        // The "0.00" pattern always prints exactly two decimals.
        DecimalFormat formatter = new DecimalFormat("0.00");
        formatter.setGroupingSize(2);
        String result = formatter.format(value);

        result += suffix;

        return result;
    }

    /**
     * Scales like the long overload, but plain bytes get "B" with no leading space while KB and MB
     * get a space. So 512 prints "512.00B" and 2048 prints "2.00 KB".
     */
    public static String formatSize(float size) {
        String suffix = "B";
        if (size >= 1024) {
            suffix = " KB";
            size /= 1024;
            if (size >= 1024) {
                suffix = " MB";
                size /= 1024;
            }
        }

        DecimalFormat formatter = new DecimalFormat("0.00");
        formatter.setGroupingSize(2);
        String result = formatter.format(size);

        if (suffix != null)
            result += suffix;

        return result;
    }

    /**
     * Picks the largest unit the seconds strictly exceed and divides by it, truncating. Exactly
     * 3600 is not above an hour, so it reports 60 minutes, while 5400 reports 1 hour.
     */
    public static String formatTime(int sec) {
        String s;
        if (sec > 24 * 60 * 60) {
            s = String.valueOf(sec / (24 * 60 * 60)) + "天";
        } else if (sec > 60 * 60) {
            s = String.valueOf(sec / (60 * 60)) + "小时";
        } else if (sec > 60) {
            s = String.valueOf(sec / (60)) + "分钟";
        } else {
            s = sec + "秒";
        }
        return s;
    }

    public static String countInfo(long value) {

        String total = "";
        if (value >= 1024 * 1024 * 1024) {
            // value>>20 gives whole MiB, and dividing by 1024 gives GiB. Multiplying by 10,
            // casting to int and dividing by 10.0 truncates to one decimal without rounding. For
            // 1610612736, 1536/1024 is 1.5, which prints "1.5G".
            double f = (value >> 20) / 1024f;
            int v = (int) (f * 10);
            f = v / 10.0;
            total = f + "G";
        } else if (value >= 1024 * 1024) {
            double f = (value >> 10) / 1024f;
            int v = (int) (f * 10);
            f = v / 10.0;
            total = f + "M";

        } else if (value >= 1024) {
            // Whole kilobytes only, truncated: 1536 gives "1K".
            total = (value >> 10) + "K";
        } else {
            total = (value >> 0) + "B";
        }

        return total;
    }

    public static String subContentStringOrialBytes(String str, int targetCount) {
        // Uses two dots as the default suffix.
        return subContentStringOrialBytes(str, targetCount, "..");
    }

    /**
     * Strings no longer than targetCount are returned unchanged; null gives "". Longer ones keep
     * their first targetCount - more.length() characters and then more, so the result is exactly
     * targetCount long. For "abcdefgh", 5 and "..", the loop copies "abc" and returns "abc..".
     */
    public static String subContentStringOrialBytes(String str, int targetCount, String more) {

        if (str == null) {
            return "";
        }

        StringBuffer restr = new StringBuffer();

        if (str.length() > targetCount) {
            char[] tempchar = str.toCharArray();
            for (int i = 0; i < (targetCount - more.length()); i++) {
                restr.append(tempchar[i]);
            }
            restr.append(more);
            str = restr.toString();
        }
        return str;
    }

    /**
     * 空值处理
     * 
     * @param str
     * @return
     */
    public static String nullToString(String str) {
        // Whitespace-only input also becomes "". Any other input is returned untrimmed.
        if (str == null || (str != null && str.trim().equals(""))) {
            return "";
        } else {
            return str;
        }
    }

    /**
     * String转换int
     * 
     * @param str
     * @return
     */
    public static int stringToInt(String str) {
        int n = 0;
        try {
            // Blank input skips parsing. Padded input such as " 5" reaches Integer.parseInt, fails
            // and falls back to 0, as does a value beyond int range.
            if (!nullToString(str).equals("")) {
                n = Integer.parseInt(str);
            }
        }
        catch (Exception e) {
            n = 0;
        }
        return n;
    }

    /**
     * String转换long
     * 
     * @param str
     * @return
     */
    public static long stringToLong(String str) {
        long n = 0;
        try {
            // Same rules as stringToInt, with long range.
            if (!nullToString(str).equals("")) {
                n = Long.parseLong(str);
            }
        }
        catch (Exception e) {
            n = 0;
        }
        return n;
    }

    /**
     * 获取字符串,如果字符串的长度大于n，则截取相应长度的字符串
     * 
     * @param str
     * @param n
     * @return
     */
    public static String getSplitString(String str, int n) {
        String tempStr = "";
        if (str != null && !str.equals("")) {
            int len = str.length();
            // Null and empty input both give "". n counts characters, so "abcdef" with 3 gives
            // "abc", with no suffix added.
            if (len > n) {
                tempStr = str.substring(0, n);
            } else {
                tempStr = str;
            }
        }
        return tempStr;
    }

    public static String getTwelvePosCode() {
        Calendar cal = Calendar.getInstance(Locale.CHINESE);
        cal.setTime(new Date());
        // Year, month, day, hour, minute and second take two digits each, so the code is always 12
        // digits.
        SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
        return sdf.format(cal.getTime());
    }

    public static String getTwelvePosRandomCode() {
        Calendar cal = Calendar.getInstance(Locale.CHINESE);
        cal.setTime(new Date());
        SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmm");
        int iRd = new Random().nextInt(1000);
        String sRd = String.valueOf(iRd);
        String sFormat = sdf.format(cal.getTime());
        // yyMMddHHmm gives 10 digits. The random number below 1000 is padded with "00" and cut to
        // its first 2 characters, so 7 becomes "70" and 345 becomes "34".
        return sFormat + (sRd + "00").substring(0, 2);
    }

    public static String getSixteenPosCode() {
        Calendar cal = Calendar.getInstance(Locale.CHINESE);
        cal.setTime(new Date());
        SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
        int iRd = new Random().nextInt(100000);
        String sRd = String.valueOf(iRd);
        String sFormat = sdf.format(cal.getTime());
        // The random value below 100000 is padded with "0000" and cut to 4 characters: 42 gives
        // "4200" and 98765 gives "9876". That makes 12+4 = 16 characters.
        return sFormat + (sRd + "0000").substring(0, 4);
    }

    public static String getFifteenPosCode() {
        Calendar cal = Calendar.getInstance(Locale.CHINESE);
        cal.setTime(new Date());
        SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
        int iRd = new Random().nextInt(10000);
        String sRd = String.valueOf(iRd);
        String sFormat = sdf.format(cal.getTime());
        // The random value below 10000 is padded to 3 characters, so 5 gives "500", for 12+3 = 15
        // characters.
        return sFormat + (sRd + "000").substring(0, 3);
    }

    public static String getTwentyPosCode() {
        Calendar cal = Calendar.getInstance(Locale.CHINESE);
        cal.setTime(new Date());
        // SSSS pads milliseconds to four digits, so the date part is 16 digits. With four random
        // characters the result is 20.
        SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmssSSSS");
        int iRd = new Random().nextInt(100000);
        String sRd = String.valueOf(iRd);
        String sFormat = sdf.format(cal.getTime());
        return sFormat + (sRd + "0000").substring(0, 4);
    }

    public static String getThreePosCode() {
        int iRd = new Random().nextInt(10000);
        String sRd = String.valueOf(iRd);
        // Always three characters: 9 gives "900" and 1234 gives "123".
        return (sRd + "000").substring(0, 3);
    }

    public static String getTenPosCode() {
        Calendar cal = Calendar.getInstance(Locale.CHINESE);
        cal.setTime(new Date());
        SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
        String sFormat = sdf.format(cal.getTime());
        int iRd = new Random().nextInt(100000);
        String sRd = String.valueOf(iRd);
        // Six-digit yyMMdd plus four random characters makes ten.
        return sFormat + (sRd + "0000").substring(0, 4);
    }

    // **
    // * 获取Date类型的当月开始时间
    // * @param d
    // * @return
    // */
    public static Date getFirstDayTimeInDate(Date d) {
        Calendar cal = Calendar.getInstance(Locale.CHINESE);
        cal.setTime(d);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        // The hour is set to 0, and milliseconds are left as they were.
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        // The input Date is left untouched; the result is a new Date taken from the calendar.
        return cal.getTime();
    }

    public static Date getLastDayTimeInDate(Date d) {
        Calendar cal = Calendar.getInstance(Locale.CHINESE);
        cal.setTime(d);
        // getActualMaximum gives the real length of that month, such as 29 for a leap February.
        // Milliseconds are kept from the input, so the result falls somewhere within the last
        // second of 23:59:59.
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        return cal.getTime();
    }

    public static String time2Week(Date d) {
        String s;
        Calendar cal = Calendar.getInstance();
        cal.setTime(d);

        // Each DAY_OF_WEEK constant maps to a short weekday label. Only a value outside those
        // constants reaches the default and gives "".
        int iWeek = cal.get(Calendar.DAY_OF_WEEK);
        switch (iWeek) {
        case Calendar.MONDAY:
            s = "周一";
            break;
        case Calendar.TUESDAY:
            s = "周二";
            break;
        case Calendar.WEDNESDAY:
            s = "周三";
            break;
        case Calendar.THURSDAY:
            s = "周四";
            break;
        case Calendar.FRIDAY:
            s = "周五";
            break;
        case Calendar.SATURDAY:
            s = "周六";
            break;
        case Calendar.SUNDAY:
            s = "周日";
            break;
        default:
            s = "";
            break;
        }
        return s;
    }

    /**
     * 时间格式转化
     * 
     * @param d
     * @return
     */
    public static String format(Date d) {
        // Date only, in the default time zone; the time of day is dropped.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(d);
    }

    public static String format(String time) {
        String s;
        // Input with '/' is read as US 12-hour "MM/dd/yyyy KK:mm:ss a". Input with '-' is read as
        // "yyyy-MM-dd HH:mm:ss". Input with neither leaves the formatter null and gives "".
        if (time != null && time.length() >= 4) {
            DateFormat formatter = null;
            String[] temp = time.split("/");
            if (temp.length > 1) {
                formatter = new SimpleDateFormat("MM/dd/yyyy KK:mm:ss a", Locale.US);
            }
            else {
                String[] temp2 = time.split("-");
                if (temp2.length > 1) {
                    formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                }
            }
            Date date;
            try {
                if (formatter == null) {
                    // Throwing here sends the no-formatter case into the same catch, so it also
                    // prints a trace and returns "".
                    throw new ParseException(time, 0);
                }
                // DateFormat.parse can stop after a matching prefix, so text after the pattern is
                // ignored.
                date = formatter.parse(time);
                DateFormat formatter1 = new SimpleDateFormat("yyMMddHHmmss");
                s = formatter1.format(date);
            }
            catch (ParseException e) {
                e.printStackTrace();
                s = "";
            }
        }
        else {
            s = "000000000000";
        }
        return s;
    }

    /**
     * 将字符串转为时间格式
     * 
     * @param time
     * @return
     */
    public static Date parseToDate(String time) {
        Date date = null;
        // 注意：SimpleDateFormat构造函数的样式与time的样式必须相符
        try {
            DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Any failure, including a null time, is caught and leaves null, so callers must check
            // the result.
            date = formatter.parse(time);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    public static Date parseToDate(String time, String format) {
        Date date = null;
        // 注意：SimpleDateFormat构造函数的样式与time的样式必须相符
        try {
            // An invalid pattern throws IllegalArgumentException here. It is caught like a parse
            // error and also gives null.
            DateFormat formatter = new SimpleDateFormat(format);
            date = formatter.parse(time);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    public static String parseDateToTwelvePosString(Date d) {
        DateFormat df = new SimpleDateFormat("yyMMddHHmmss");
        return df.format(d);
    }

    public static Date getDate(Date d) {
        // Cuts the time to midnight by printing the date as yyyy-MM-dd and parsing it back in the
        // default time zone. If that fails, the current moment is returned instead.
        String strDate = format(d);
        Date date;
        try {
            DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            date = formatter.parse(strDate);
        }
        catch (Exception e) {
            e.printStackTrace();
            date = new Date();
        }

        return date;
    }

    public static String getDateFormateString() {
        Calendar cal = Calendar.getInstance(Locale.CHINESE);
        // Formats the current moment with seconds; the long overload below drops seconds.
        return getDateFormatString(cal.getTime(), "yyyy-MM-dd HH:mm:ss");
    }

    public static String getDateFormateString(long time) {
        Calendar cal = Calendar.getInstance(Locale.CHINESE);
        cal.setTimeInMillis(time);
        return getDateFormatString(cal.getTime(), "yyyy-MM-dd HH:mm");
    }

    public static String getChineseDateFormateString(long time) {
        Calendar cal = Calendar.getInstance(Locale.CHINESE);
        cal.setTimeInMillis(time);
        // Month and day only, two digits each, each followed by a Chinese marker character.
        return getDateFormatString(cal.getTime(), "MM月dd日");
    }

    public static String getDateFormateString(long time, String format) {
        Calendar cal = Calendar.getInstance(Locale.CHINESE);
        cal.setTimeInMillis(time);
        return getDateFormatString(cal.getTime(), format);
    }

    public static String getDateFormatString(Date date, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(date);
    }

    /**
     * 可指定时间显示层次的格式
     * 
     * @param time
     * @param pattern
     * @return
     */
    
    public static String getDateFormatString(long time, String pattern) {
        SimpleDateFormat sdf;
        try {
            // An invalid pattern is caught here and gives "", while the Date overload above lets
            // it throw.
            sdf = new SimpleDateFormat(pattern);
            return sdf.format(new Date(time));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 限制字符串长度，多则截取
     * 
     * @param str
     * @return
     */
    public static String limitStr(String str, int n) {
        // Null becomes a single space, not "". Longer strings keep n characters and gain " ..", so
        // the result can be n+3 characters long.
        if (str == null) {
            str = " ";
        }
        else {
            if (str.length() > n) {
                str = str.substring(0, n) + " ..";
            }
        }
        return str;
    }

    public static String limitStr(String str, int n, String end) {
        // Same rules as the overload above, but with a caller-chosen ending in place of " ..".
        if (str == null) {
            str = " ";
        } else {
            if (str.length() > n) {
                str = str.substring(0, n) + end;
            }
        }
        return str;
    }

    public static boolean isNullOrEmpty(String url) {
        // Blank input and the literal text "null", in any case, both count as empty.
        return url == null || "".equals(url.trim()) || url.equalsIgnoreCase("null") ? true : false;
    }

    public static String toStr(String str) {
        if (str == null) {
            return "";
        } else {
            // Only the literal "null", in any case, is blanked. Whitespace is kept, unlike
            // nullToString.
            if (str.equalsIgnoreCase("null")) {
                return "";
            }
        }
        return str;
    }

    public static String firstLetterToUpper(String str) {
        // 首字母转大写
        char[] array = str.toCharArray();
        // The first character is uppercased where it has an uppercase form. An empty string
        // throws.
        array[0] = Character.toUpperCase(array[0]);
        return String.valueOf(array);
    }

    public static String firstLetterToUppers(String str) {
        // 首字母转大写
        String[] indexs = str.split("_");
        StringBuffer sBuffer = new StringBuffer();
        for (int i = 0; i < indexs.length; i++) {
            char[] array = indexs[i].toCharArray();
            if (array.length > 0) {
                array[0] = Character.toUpperCase(array[0]);
            }
            sBuffer.append(String.valueOf(array));
        }
        return sBuffer.toString();
    }

    public static int String2Int(String str) {
        int i = 0;
        try {
            // Cuts everything from the first dot when the dot is not the first character, so
            // "12.9" truncates to 12. ".5" is left as is, fails to parse and gives 0, as does
            // null.
            if (str.contains(".")) {
                if (str.indexOf(".") > 0) { // 解决小数点前面为空的异常
                    str = str.substring(0, str.indexOf("."));
                }
            }
            i = Integer.valueOf(str);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return i;
    }

    /**
     * 将字符串转化成 InputStream 类型
     * 
     * @param str
     * @return
     * @throws UnsupportedEncodingException
     */
    public static InputStream getInputStream(String str) throws UnsupportedEncodingException {
        // Every Java platform must support UTF-8, so the declared exception is not expected here.
        return new ByteArrayInputStream(str.getBytes("utf-8"));
    }

    /**
     * 空指针转换
     * 
     * @param str
     * @return
     */
    public static String nullToString(Object str) {
        String string = "";
        // Chosen when the argument's static type is not String; a String-typed argument binds to
        // the other overload. Only a value equal to "null" (case-sensitive) maps to "". Anything
        // else goes through String.valueOf and is trimmed, unlike the String overload.
        if (str == null || str.equals("null")) {
            string = "";
        } else {
            string = String.valueOf(str);
            string = string.trim();
        }
        return string;
    }

    public static String cutStr(Object str, Integer length) {
        String string = "";
        if (str == null || str.equals("null")) {
            string = "";
        } else {
            string = String.valueOf(str);
            string = string.trim();
            // Keeps length - 1 characters, not length: "abcdef" with 4 gives "abc".
            if (string.length() > length) {
                string = string.substring(0, length - 1);
            }
        }
        return string;
    }

    /**
     * 将字符串转化成base64格式
     * @param strIn
     * @return
     */
    public static String StrToBase64(String strIn) {
        // Bytes come from the platform default charset. Base64.DEFAULT adds line breaks in long
        // output, and trim removes only the leading and trailing whitespace such as the final
        // newline.
        return Base64.encodeToString(strIn.getBytes(), Base64.DEFAULT).trim();
    }

    /**
     * 将base64格式的字符串转出普通字符串
     * @param strIn
     * @return
     */
    public static String Base64ToStr(String strIn)
    {
        // Decodes with the default charset, matching StrToBase64 on the same device. Malformed
        // input makes Base64.decode throw IllegalArgumentException.
        byte[] b = Base64.decode(strIn, Base64.DEFAULT);
        return new String(b);
    }

    /**
     * 解析http get请求串
     * @param param
     * @return
     */
    public static Map<Object, Object> decodeURLParam(String param) {
        Map<Object, Object> map = new HashMap<Object, Object>();
        int index = 0;
        // Pairs are read from the end. A pair without '=' or without a value maps to "",
        // and repeated keys keep the earliest value. Values are not URL-decoded.
        while (-1 != (index = param.lastIndexOf("&"))) {
            String[] params = param.substring(index + 1).split("=");
            map.put(params[0], params.length > 1 ? params[1] : "");
            param = param.substring(0, index);
        }
        // What is left after the loop is the first pair. Only there is everything up to "?"
        // stripped, so "path?a=1&b=2" gives a=1 and b=2. In "x=1=2" only "1" is kept as the value.
        if (!StringUtil.isNullOrEmpty(param)) {
            index = param.indexOf("?");
            if (-1 != index) {
                param = param.substring(index + 1);
            }
            String[] params = param.split("=");
            map.put(params[0], params.length > 1 ? params[1] : "");
        }

        return map;
    }

    /**
     * 编码
     * 
     * @param param
     * @return
     */
    public static String encodeURLParam(Map<Object, Object> param) {
        StringBuffer sbBuffer = new StringBuffer();
        Iterator<Object> iterator = param.keySet().iterator();
        boolean first = true;
        while (iterator.hasNext()) {
            Object key = iterator.next();
            // Pairs come out in the map's iteration order. Keys and values are written through
            // toString with no URL encoding.
            String value = param.get(key).toString();
            if (first) {
                first = false;
            }
            else {
                sbBuffer.append("&");
            }
            sbBuffer.append(key).append("=").append(value);
        }

        return sbBuffer.toString();
    }

    /**
     * 验证手机号
     * @param mobiles
     * @return
     */
    public static boolean isMobileNO(String mobiles) {
        // Matches eleven digits starting with 13x, 15x other than 154, or 18x. The class [^4,\\D]
        // excludes 4, the comma and any non-digit.
        Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0-9]))\\d{8}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    /**
     * 获取两个日期间的时间距离
     * @param startDate
     * @param endDate
     * @return 例如：2周前 3天前 4小时前 5分钟前 8秒前
     */
    public static String twoDateDistance(Date startDate, Date endDate) {
        // Either date being null gives null rather than a string.
        if (null == startDate || null == endDate)
            return null;
        return StringUtil.twoDateDistance(startDate.getTime(), endDate.getTime());
    }

    /**
     * 此方法同“twoDateDistance(Date startDate, Date endDate)”一样
     * @param startDate
     * @param endDate
     * @return
     */
    public static String twoDateDistance(long startDate, long endDate) {
        String s;

        final long timeLong = endDate - startDate;
        final long numMinute = 1000 * 60;
        final long numHour = numMinute * 60;
        final long numDay = numHour * 24;
        final long numWeek = numDay * 7;
        final long fourWeeks = numWeek * 4;
        // Each branch truncates: 90000 ms gives 1 minute, and 10 days gives 1 week. A negative
        // difference lands in the first branch and prints negative seconds.
        if (timeLong < numMinute) {
            s = timeLong / 1000 + "秒前";
        } else if (timeLong < numHour) {
            s = timeLong / 1000 / 60 + "分钟前";
        } else if (timeLong < numDay) {
            s = timeLong / 60 / 60 / 1000 + "小时前";
        } else if (timeLong < numWeek) {
            s = timeLong / 1000 / 60 / 60 / 24 + "天前";
        } else if (timeLong < fourWeeks) {
            s = timeLong / 1000 / 60 / 60 / 24 / 7 + "周前";
        } else {
            // 超过四周则直接显示开始时间
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Differences of four weeks or more show the start time in a fixed UTC+8 zone,
            // whatever the device zone.
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
            // Passing the long works because DateFormat.format(Object) accepts a Number as epoch
            // milliseconds.
            s = sdf.format(startDate);
        }

        return s;
    }
}
