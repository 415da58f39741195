/*
 * Turns a coupon's end time in seconds into remaining-time text, measured against a current time
 * in milliseconds.
 */
package aiqu.network;

import java.util.Date;

/**
 * 时间工具：券的剩余有效时间。
 */
public class DateUtils {
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /** 日期对应的毫秒时间戳。 */
    public static long toMillis(Date date) {
        return date.getTime();
    }

    /**
     * 距结束时间的剩余时间。
     *
     * @param nowMillis 当前时间（毫秒）
     * @param endTime   结束时间（秒级时间戳），0 表示没有结束时间
     * @return 没有结束时间时为 null；已到或已过结束时间为 "已过期"；否则取最大的整单位：
     * 满一天为 "剩余N天"，满一小时为 "剩余N小时"，其余为 "剩余N分钟"（不足一分钟按一分钟计）
     */
    public static String formatRemaining(long nowMillis, long endTime) {
        if (endTime == 0) {
            return null;
        }
        // Seconds become milliseconds: now 0 and end 90000 leave 90,000,000 ms, one full day plus
        // an hour, giving "剩余1天".
        long left = endTime * 1000L - nowMillis;
        if (left <= 0) {
            return "已过期";
        }
        if (left >= DAY) {
            return "剩余" + left / DAY + "天";
        }
        if (left >= HOUR) {
            return "剩余" + left / HOUR + "小时";
        }
        // Division truncates, so 59 min 59 s shows 59 minutes, and 30 s would give 0, which is
        // raised to 1.
        return "剩余" + Math.max(1, left / MINUTE) + "分钟";
    }
}
