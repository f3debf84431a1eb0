/*
 * Holds app-wide constants: the build-time environment flag and the portal, user agreement and
 * privacy page URIs.
 */
package com.galvovo.teacher.im.base;

import android.net.Uri;

import com.galvovo.teacher.im.BuildConfig;

public class Overall {
    public static boolean EXTERNAL_RELEASE = BuildConfig.ENVIRONMENT;
    public static final Uri governmentNet = Uri.parse("https://www.exam-portal.example");
    public static final Uri consumerAgreement = Uri.parse("https://www.exam-portal.example/#/appuseragreement1");
    public static final Uri privacy = Uri.parse("https://www.exam-portal.example/#/newAndroidUser1");
    /**
     * Both branches yield 0, so tencentAppId is 0 whatever EXTERNAL_RELEASE is.
     */
    public static final int tencentAppId = EXTERNAL_RELEASE ? 0 : 0;
}
