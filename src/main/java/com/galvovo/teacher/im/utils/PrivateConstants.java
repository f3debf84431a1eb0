/*
 * Holds the push and crash-reporting identifiers, picking each push business ID by the build's
 * ENVIRONMENT flag.
 */
package com.galvovo.teacher.im.utils;

import com.galvovo.teacher.im.BuildConfig;

public class PrivateConstants {

    /**
     * When this is false every ternary below takes its first value; for example HW_PUSH_BUZID is
     * 23132 when false and 24254 when true.
     */
    public static final boolean EXTERNAL_RELEASE = BuildConfig.ENVIRONMENT;

    /**
     * This and honorPushBussinessIdAbroad are 0 and do not depend on the flag.
     */
    public static final long GOOGLE_FCM_PUSH_BUZID  = 0;

    public static final String BUGLY_APPID = "";

    public static final String HW_PUSH_APPID = "YOUR_HW_PUSH_APPID";

    public static final long HW_PUSH_BUZID = !EXTERNAL_RELEASE ? 23132 : 24254;

    public static final String MZ_PUSH_APPID = "YOUR_MZ_PUSH_APPID";

    public static final String MZ_PUSH_APPKEY = "YOUR_MZ_PUSH_APPKEY";

    public static final long MZ_PUSH_BUZID = !EXTERNAL_RELEASE ? 23133 : 24255;

    public static final String XM_PUSH_APPID = "YOUR_XM_PUSH_APPID";

    public static final String XM_PUSH_APPKEY = "YOUR_XM_PUSH_APPKEY";

    public static final long XM_PUSH_BUZID = !EXTERNAL_RELEASE ? 23131 : 24253;

    public static final String OPPO_PUSH_APPID = "YOUR_OPPO_PUSH_APPID";

    public static final String OPPO_PUSH_APPKEY = "YOUR_OPPO_PUSH_APPKEY";

    public static final String OPPO_PUSH_APPSECRET = "YOUR_OPPO_PUSH_APPSECRET";

    public static final long OPPO_PUSH_BUZID = !EXTERNAL_RELEASE ? 23144 : 24257;

    public static final String VIVO_PUSH_APPID = "YOUR_VIVO_PUSH_APPID";

    public static final String VIVO_PUSH_APPKEY = "YOUR_VIVO_PUSH_APPKEY";

    public static final long VIVO_PUSH_BUZID = !EXTERNAL_RELEASE ? 23134 : 24256;

    /**
     * Unlike the other members these two are not final, so they can be reassigned at runtime; the
     * abroad ID stays 0 unless that happens.
     */
    public static long honorPushBussinessId = !EXTERNAL_RELEASE ? 30399 : 30402;

    public static long honorPushBussinessIdAbroad = 0;
}
