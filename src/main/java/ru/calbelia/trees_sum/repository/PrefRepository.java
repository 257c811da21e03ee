/*
 * Reads string settings from the "prefs" preferences file, falling back to string resources, plus
 * one boolean for paid access. The named getters use fixed literal keys through get. getString and
 * getHex take the key itself from a string resource of the caller's context. Only setPaymentAccess
 * writes; none of the string settings are stored here.
 */
package ru.calbelia.trees_sum.repository;

import android.content.Context;
import android.content.SharedPreferences;

import ru.calbelia.trees_sum.R;
import ru.calbelia.trees_sum.view.common.Utils;

/**
 * The app's settings. A setting that was never stored reads as its default string resource.
 */
public class PrefRepository {

    private static final String PAYMENT_ACCESS = "payment_access";

    private final Context context;
    private final SharedPreferences prefs;

    public PrefRepository(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }

    private String get(String key, int defaultRes) {
        // The default resource is looked up on every call, even when a value is stored, because
        // Java evaluates the argument first.
        return prefs.getString(key, context.getString(defaultRes));
    }

    public String getString(Context context, int keyRes, int defaultRes) {
        // Unlike get, both the preference name and the default come from resources of the passed
        // context.
        return prefs.getString(context.getString(keyRes), context.getString(defaultRes));
    }

    public int getHex(Context context, int keyRes, int defaultRes) {
        return Utils.parseHex(getString(context, keyRes, defaultRes), 16);
    }

    public String getCommonFontColor() {
        return get("common_font_color", R.string.common_font_color);
    }

    public String getHomeLinkResponse() {
        return get("home_link_response", R.string.home_link_response);
    }

    public String getHomeLinkResponseSubject() {
        return get("home_link_response_subject", R.string.home_link_response_subject);
    }

    public String getHomeLinkResponseBody() {
        return get("home_link_response_body", R.string.home_link_response_body);
    }

    public String getHomeLinkReview() {
        return get("home_link_review", R.string.home_link_review);
    }

    public String getHomeLinkVideo() {
        return get("home_link_video", R.string.home_link_video);
    }

    public String getHomeLinkOurApps() {
        return get("home_link_our_apps", R.string.home_link_our_apps);
    }

    public String getHomeLinkFacebook() {
        return get("home_link_facebook", R.string.home_link_facebook);
    }

    public String getHomeLinkVKontakte() {
        return get("home_link_vkontakte", R.string.home_link_vkontakte);
    }

    /**
     * Set only by a purchase that the billing service answered as paid.
     */
    public boolean getPaymentAccess() {
        return prefs.getBoolean(PAYMENT_ACCESS, false);
    }

    public void setPaymentAccess(boolean access) {
        // apply writes to disk in the background, but a read right after it already sees the new
        // value in memory.
        prefs.edit().putBoolean(PAYMENT_ACCESS, access).apply();
    }
}
