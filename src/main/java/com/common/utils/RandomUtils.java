package com.common.utils;

import java.util.Random;

/**
 * 生成滚动广告的随机填充数据
 */
public class RandomUtils {

    private static final Random RANDOM = new Random();
    private static final String[] PHONE_PREFIXES = {"130", "132", "135", "137", "138", "139", "150", "152", "158", "186", "188"};

    /**
     * A masked phone number such as "138****0527".
     */
    public static String randomText() {
        return PHONE_PREFIXES[RANDOM.nextInt(PHONE_PREFIXES.length)] + "****"
                + String.format("%04d", RANDOM.nextInt(10000));
    }

    /**
     * A random moment within range milliseconds before refTime.
     */
    public static long randomTime(long refTime, int range) {
        return range <= 0 ? refTime : refTime - RANDOM.nextInt(range);
    }
}
