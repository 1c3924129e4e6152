/*
 * Converts between byte counts and text using 1024-based units. parseKbOrMbToLong turns text such
 * as "1.5MB" into bytes. parseLongToKbOrMb, both formatSize overloads and countInfo turn a count
 * back into text, and they differ in unit range, rounding and spacing.
 */
package com.nd.smart.commons.util.helper;

import java.text.DecimalFormat;

public class SizeFormater {
    public static long parseKbOrMbToLong(String strSizeNum) {
        long size = 0;
        if (strSizeNum != null) {
            try {
                // Plain digit strings are taken as bytes; anything else falls through to the split
                // parse below.
                size = Long.parseLong(strSizeNum);
            } catch (NumberFormatException e1) {
                try {
                    String strNum = "";
                    String strU = "";
                    // Digits and dots go to the number and every other char goes to the unit,
                    // wherever it appears. So "1.5 MB" gives the unit " MB", which matches neither
                    // branch, and the result is 1 byte.
                    for (int i = 0, len = strSizeNum.length(); i < len; i++) {
                        char ca = strSizeNum.charAt(i);
                        if (Character.isDigit(ca) || ca == '.') {
                            strNum += ca;
                        } else {
                            strU += ca;
                        }
                    }
                    if ("".equals(strNum))
                        strNum = "0";
                    float tempLong = Float.parseFloat(strNum);
                    if (strU.equalsIgnoreCase("KB") || strU.equalsIgnoreCase("K")) {
                        tempLong *= 1024F;
                    } else if (strU.equalsIgnoreCase("MB") || strU.equalsIgnoreCase("M")) {
                        tempLong *= 1024F * 1024F;
                    }
                    // The cast truncates: "1.5K" gives 1536, and "0.3K" gives 307.2, which becomes
                    // 307. Units such as "GB" leave the number unscaled.
                    size = (long) tempLong;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return size;
    }

    public static String parseLongToKbOrMb(long longnum, int value) {
        String strret;
        float tempLong = longnum;
        float mul = 1F;
        // The value is the number of decimal places kept, from 1 to 4; any other value rounds to
        // whole numbers.
        switch (value) {
            case 1 :
                mul = 10F;
                break;
            case 2 :
                mul = 100F;
                break;
            case 3 :
                mul = 1000F;
                break;
            case 4 :
                mul = 10000F;
                break;
            default :
                mul = 1F;
                break;
        }
        // Each step divides by 1024. For example, 1536 with value 2 becomes 1.5, then 150 after
        // scaling, then 1.5 again, giving "1.5KB". Sizes of 1024 MB or more print in GB.
        if (tempLong < 1024F) {
            strret = (float) Math.round(tempLong * mul) / mul + "B";
        } else {
            tempLong /= 1024F;
            if (tempLong < 1024F) {
                strret = (float) Math.round(tempLong * mul) / mul + "KB";
            } else {
                tempLong /= 1024F;
                if (tempLong < 1024F)
                    strret = (float) Math.round(tempLong * mul) / mul + "MB";
                else {
                    tempLong /= 1024F;
                    strret = (float) Math.round(tempLong * mul) / mul + "GB";
                }
            }
        }
        return strret;
    }

    /**
     * The size is divided as a double, so 1536 prints "1.50 KB".
     */
    public static String formatSize(long size) {
        String end = " B";
        double value = size;
        // Only B, KB and MB are used, so sizes of 1024 MB or more stay in MB. DecimalFormat rounds
        // half-even by default.
        if (value >= 1024L) {
            end = " KB";
            value /= 1024L;
            if (value >= 1024L) {
                end = " MB";
                value /= 1024L;
            }
        }
        DecimalFormat df = new DecimalFormat("0.00");
        df.setGroupingSize(2);
        String format = df.format(value);
        return format + end;
    }

    public static String formatSize(float sizef) {
        // Unlike the long overload, the byte unit here has no leading space, so 500 prints
        // "500.00B".
        String end = "B";
        if (sizef >= 1024F) {
            end = " KB";
            sizef /= 1024F;
            if (sizef >= 1024F) {
                end = " MB";
                sizef /= 1024F;
            }
        }
        DecimalFormat df = new DecimalFormat("0.00");
        df.setGroupingSize(2);
        String num = df.format(sizef);
        if (end != null)
            num += end;
        return num;
    }

    public static String countInfo(long num) {
        String total;
        // The thresholds are 1 GiB and 1 MiB. Shifting by 20 or 10 bits drops the low bits before
        // dividing; e.g. 1610612736 >> 20 = 1536, and 1536 / 1024 = 1.5, giving "1.5G".
        if (num >= 0x40000000) {
            double f = (float) (num >> 20) / 1024F;
            // truncate to one decimal place
            f = (int) (f * 10.0) / 10.0;
            total = f + "G";
        } else if (num >= 0x100000) {
            double f = (float) (num >> 10) / 1024F;
            f = (int) (f * 10.0) / 10.0;
            total = f + "M";
        } else if (num >= 1024)
            total = (num >> 10) + "K";
        else
            total = (num >> 0) + "B";
        return total;
    }
}
