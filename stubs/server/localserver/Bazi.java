// Part of the local replacement of the app's server (stubs/): the Chinese calendar arithmetic behind the fortune replies.
package localserver;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Four pillars (八字) of a moment, with the tables the destiny and fortune replies are computed
 * from. Month boundaries use fixed approximate solar-term days; good enough for a stand-in.
 */
final class Bazi {

    static final String STEMS = "甲乙丙丁戊己庚辛壬癸";
    static final String BRANCHES = "子丑寅卯辰巳午未申酉戌亥";
    static final String ZODIAC = "鼠牛虎兔龙蛇马羊猴鸡狗猪";
    /** Element of each stem: 0 wood, 1 fire, 2 earth, 3 metal, 4 water. */
    static final int[] STEM_ELEMENT = {0, 0, 1, 1, 2, 2, 3, 3, 4, 4};
    static final int[] BRANCH_ELEMENT = {4, 2, 0, 0, 2, 1, 1, 2, 3, 3, 2, 4};
    static final String[] ELEMENT_NAMES = {"木", "火", "土", "金", "水"};
    static final String[] ELEMENT_KEYS = {"wood", "fire", "earth", "metal", "water"};
    /** Hidden stems (藏干) of each branch, main one first. */
    static final String[] HIDDEN = {"癸", "己癸辛", "甲丙戊", "乙", "戊乙癸", "丙庚戊", "丁己", "己丁乙", "庚壬戊", "辛", "戊辛丁", "壬甲"};
    static final String[] NAYIN = {"海中金", "炉中火", "大林木", "路旁土", "剑锋金", "山头火", "涧下水", "城头土",
            "白蜡金", "杨柳木", "泉中水", "屋上土", "霹雳火", "松柏木", "长流水", "沙中金", "山下火", "平地木",
            "壁上土", "金箔金", "覆灯火", "天河水", "大驿土", "钗钏金", "桑柘木", "大溪水", "沙中土", "天上火",
            "石榴木", "大海水"};
    static final String[] STAGES = {"长生", "沐浴", "冠带", "临官", "帝旺", "衰", "病", "死", "墓", "绝", "胎", "养"};
    /** Branch where each stem's 长生 stage lies. */
    static final int[] LONG_LIFE = {11, 6, 2, 9, 2, 9, 5, 0, 8, 3};
    /** Approximate first day (in each Gregorian month 1..12) of the solar month starting then. */
    static final int[] TERM_DAY = {6, 4, 6, 5, 6, 6, 7, 8, 8, 8, 7, 7};
    static final String[] HOURS = {"23:00-01:00", "01:00-03:00", "03:00-05:00", "05:00-07:00", "07:00-09:00",
            "09:00-11:00", "11:00-13:00", "13:00-15:00", "15:00-17:00", "17:00-19:00", "19:00-21:00", "21:00-23:00"};

    /** Sexagenary index (0 = 甲子) of each pillar. */
    final int year;
    final int month;
    final int day;
    final int hour;
    final int birthYear;
    final int birthMonth;
    final int birthDay;

    private Bazi(int y, int m, int d, int h, int birthYear, int birthMonth, int birthDay) {
        this.year = y;
        this.month = m;
        this.day = d;
        this.hour = h;
        this.birthYear = birthYear;
        this.birthMonth = birthMonth;
        this.birthDay = birthDay;
    }

    /** The pillars of a Gregorian date and hour. */
    static Bazi of(int y, int m, int d, int h) {
        boolean beforeSpring = m < 2 || (m == 2 && d < TERM_DAY[1]);
        int yearIndex = mod(y - (beforeSpring ? 1 : 0) - 4, 60);
        // solar month counted from 寅 (0) ... 丑 (11)
        int solar = m - 2;
        if (d < TERM_DAY[m - 1]) {
            solar -= 1;
        }
        solar = mod(solar, 12);
        int monthBranch = mod(solar + 2, 12);
        int monthStem = mod((yearIndex % 10 % 5) * 2 + 2 + solar, 10);
        int dayIndex = mod(10 + (int) daysSince1900(y, m, d), 60);
        int hourBranch = ((h + 1) / 2) % 12;
        int hourStem = mod((dayIndex % 10 % 5) * 2 + hourBranch, 10);
        return new Bazi(yearIndex, sexagenary(monthStem, monthBranch), dayIndex, sexagenary(hourStem, hourBranch), y, m, d);
    }

    /** The pillars of "now" (the server's clock). */
    static Bazi today() {
        Calendar c = Calendar.getInstance();
        return of(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY));
    }

    private static final Pattern DATE = Pattern.compile("(\\d{4})\\D+(\\d{1,2})\\D+(\\d{1,2})(?:\\D+(\\d{1,2}))?");

    /**
     * Parses a birthday as the app writes it ("1990年05月20日 08时", "1990-05-20 08:00:00" or
     * "1990-05-20"); null when it cannot.
     */
    static Bazi ofBirthday(String birthday) {
        if (birthday == null) {
            return null;
        }
        Matcher m = DATE.matcher(birthday);
        if (!m.find()) {
            return null;
        }
        int y = Integer.parseInt(m.group(1));
        int mo = Integer.parseInt(m.group(2));
        int d = Integer.parseInt(m.group(3));
        int h = m.group(4) == null ? 12 : Integer.parseInt(m.group(4));
        if (mo < 1 || mo > 12 || d < 1 || d > 31 || h < 0 || h > 23 || y < 1901) {
            return null;
        }
        return of(y, mo, d, h);
    }

    static int sexagenary(int stem, int branch) {
        // the index n with n % 10 == stem and n % 12 == branch
        for (int n = stem; n < 60; n += 10) {
            if (n % 12 == branch) {
                return n;
            }
        }
        return 0;
    }

    static String name(int index) {
        return "" + STEMS.charAt(index % 10) + BRANCHES.charAt(index % 12);
    }

    static int stem(int index) {
        return index % 10;
    }

    static int branch(int index) {
        return index % 12;
    }

    int[] pillars() {
        return new int[]{year, month, day, hour};
    }

    String zodiac() {
        return String.valueOf(ZODIAC.charAt(branch(year)));
    }

    int dayMasterElement() {
        return STEM_ELEMENT[stem(day)];
    }

    /** Ten-god name (十神) of stem {@code s} seen from the day master. */
    String tenGod(int s) {
        int d = stem(day);
        int ed = STEM_ELEMENT[d];
        int es = STEM_ELEMENT[s];
        boolean samePolarity = (d % 2) == (s % 2);
        if (es == ed) {
            return samePolarity ? "比肩" : "劫财";
        }
        if (es == (ed + 1) % 5) {
            return samePolarity ? "食神" : "伤官";
        }
        if (ed == (es + 1) % 5) {
            return samePolarity ? "偏印" : "正印";
        }
        if (es == (ed + 2) % 5) {
            return samePolarity ? "偏财" : "正财";
        }
        return samePolarity ? "七杀" : "正官";
    }

    /** Life stage (十二长生) of the day master in branch {@code b}. */
    String stage(int b) {
        int s = stem(day);
        int start = LONG_LIFE[s];
        int i = s % 2 == 0 ? mod(b - start, 12) : mod(start - b, 12);
        return STAGES[i];
    }

    static String nayin(int index) {
        return NAYIN[index / 2];
    }

    /** How many of the eight characters belong to each element. */
    int[] elementCounts() {
        int[] counts = new int[5];
        for (int p : pillars()) {
            counts[STEM_ELEMENT[stem(p)]]++;
            counts[BRANCH_ELEMENT[branch(p)]]++;
        }
        return counts;
    }

    /** Western constellation of the birth date. */
    String constellation() {
        String[] names = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座"};
        int[] starts = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
        int i = birthDay < starts[birthMonth - 1] ? birthMonth - 1 : birthMonth;
        return names[i % 12];
    }

    /** Whole years from the birth date to today. */
    int age() {
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - birthYear;
        int m = now.get(Calendar.MONTH) + 1;
        if (m < birthMonth || (m == birthMonth && now.get(Calendar.DAY_OF_MONTH) < birthDay)) {
            age--;
        }
        return Math.max(0, age);
    }

    /** 1 when branches a and b combine (六合 or same 三合 group), -1 when they clash (六冲), else 0. */
    static int relation(int a, int b) {
        if (mod(a - b, 12) == 6) {
            return -1;
        }
        if (mod(a + b, 12) == 1) {
            return 1;
        }
        if (a != b && a % 4 == b % 4) {
            return 1;
        }
        return 0;
    }

    static long daysSince1900(int y, int m, int d) {
        GregorianCalendar start = new GregorianCalendar(1900, Calendar.JANUARY, 1, 12, 0);
        GregorianCalendar date = new GregorianCalendar(y, m - 1, d, 12, 0);
        start.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        date.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        start.set(1900, Calendar.JANUARY, 1, 12, 0, 0);
        date.set(y, m - 1, d, 12, 0, 0);
        return Math.round((date.getTimeInMillis() - start.getTimeInMillis()) / 86400000.0);
    }

    static int mod(int a, int n) {
        int r = a % n;
        return r < 0 ? r + n : r;
    }
}
