package ru.calbelia.trees_sum.view.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.text.Collator;
import java.text.RuleBasedCollator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ru.calbelia.trees_sum.R;
import ru.calbelia.trees_sum.network.GlideUrl;
import ru.calbelia.trees_sum.repository.PrefRepository;
import ru.calbelia.trees_sum.repository.common.AssetsManager;
import ru.calbelia.trees_sum.repository.model.AtlasCard;
import ru.calbelia.trees_sum.repository.model.Book;
import ru.calbelia.trees_sum.repository.model.Card;
import ru.calbelia.trees_sum.repository.model.SpecCard;

import timber.log.Timber;

public class Utils {

    /**
     * Shared by playAudio and both stopAudio methods, and null when nothing is loaded. Every
     * replacement releases the old instance first.
     */
    private static EcoMediaPlayer player;

    public static String soundLink(String host, String url, long specId) {
        return !TextUtils.isEmpty(url) && specId > 0
                ? String.format(Locale.ENGLISH, "app://%s?url=%s&id=%s", host, url, specId)
                : null;
    }

    /**
     * Without a card, the book's own deep link is returned. With a card, a sound_card link is
     * rebuilt around the book link's url parameter and the card's spec id; any other host, or a
     * non-positive id, keeps the book link. A card that is not an AtlasCard throws on the cast and
     * yields null through the catch.
     */
    public static String soundLink(Book book, Card card) {
        if (book == null) return null;
        try {
            String deepLink = book.getDeepLink();
            if (card == null) return deepLink;
            String host = parseDeepLink(deepLink, 1);
            long specId = ((AtlasCard) card).getSpecId();
            return "sound_card".equals(host) && specId > 0
                    ? soundLink(host, parseDeepLink(deepLink, 2), specId)
                    : deepLink;
        } catch (Exception e) {
            Timber.d(e);
            return null;
        }
    }

    /**
     * Builds a sound_card link from the book's sound URL and spec id, and gives null when either
     * is missing or invalid.
     */
    public static String soundLink(Book book) {
        if (book == null) return null;
        try {
            return soundLink("sound_card", book.getSoundURL(), book.getSpecId());
        } catch (Exception e) {
            Timber.d(e);
            return null;
        }
    }

    /**
     * Fixed link to the sale destination, which navigate maps to fragment_sale.
     */
    public static String toSpecLink() {
        return String.format("app://%s", "sale_card");
    }

    /**
     * Returns an empty string rather than null for a missing card or link.
     */
    public static String toSpecLink(SpecCard specCard) {
        if (specCard == null) return "";
        if (TextUtils.isEmpty(specCard.getDeepLink())) return "";
        return specCard.getDeepLink();
    }

    /**
     * Users with access get the card's own link, and everyone else gets the sale link.
     */
    public static String toSpecLink(SpecCard specCard, PrefRepository prefRepository) {
        if (specCard == null) return "";
        return isPayment(specCard, prefRepository) ? toSpecLink(specCard) : toSpecLink();
    }

    /**
     * A null repository denies access even for demo cards, because it is checked first. Global
     * payment access overrides the card; otherwise a positive demo value grants access.
     */
    public static boolean isPayment(SpecCard specCard, PrefRepository prefRepository) {
        if (prefRepository == null) return false;
        if (prefRepository.getPaymentAccess()) return true;
        if (specCard == null) return false;
        return specCard.getDemo() > 0;
    }

    private static RuleBasedCollator collator() {
        try {
            return new RuleBasedCollator("& \u0435 < \u0451");
        } catch (Exception e) {
            Timber.d(e);
            return (RuleBasedCollator) Collator.getInstance(new Locale("ru", "RU"));
        }
    }

    /**
     * Returns the first card whose id matches, or null for a null or empty list or no match.
     */
    public static Card search(List<? extends Card> cardList, long specId, String fileName) {
        if (cardList == null || cardList.isEmpty()) return null;
        // an id of -1 means the card is looked up by its file name
        if (specId == -1L) return search(cardList, fileName);
        for (Card card : cardList) if (card.getId() == specId) return card;
        return null;
    }

    /**
     * Returns the first non-null card whose file source equals fileName; a null name matches
     * nothing.
     */
    public static Card search(List<? extends Card> cardList, String fileName) {
        if (cardList == null || cardList.isEmpty() || fileName == null) return null;
        for (Card card : cardList)
            if (card != null && fileName.equals(card.getFileSource())) return card;
        return null;
    }

    /**
     * Keeps the font's RGB and forces alpha to 0x80 for a half-transparent hint. Since & binds
     * before |, "FF336699" becomes 0x80336699.
     */
    public static int commonFontTextColorHint(PrefRepository pref) {
        return parseHex(pref.getCommonFontColor(), 16) & 0xFFFFFF | 0x80000000;
    }

    /**
     * A dark font color picks bg_divider_gradient and a light one picks the inverse drawable,
     * using isDarkColor's threshold.
     */
    public static int commonFontTextColorDivider(PrefRepository pref) {
        return isDarkColor(parseHex(pref.getCommonFontColor(), 16))
                ? R.drawable.bg_divider_gradient
                : R.drawable.bg_divider_gradient_inverse;
    }

    public static int commonFontTextColor(PrefRepository pref) {
        return parseHex(pref.getCommonFontColor(), 16);
    }

    /**
     * White when there is no book or no link color.
     */
    public static int linkColor(Book book) {
        return book == null || TextUtils.isEmpty(book.getButtonTextLinkColor())
                ? Color.WHITE
                : parseHex(book.getButtonTextLinkColor(), 16);
    }

    /**
     * Strips a leading "0x" or "#" and parses as a long, so eight-digit ARGB values above
     * Integer.MAX_VALUE still parse. The int cast keeps the low 32 bits: "FF000000" gives
     * 0xFF000000, while six digits give alpha 0. Empty or unparsable text falls back to white.
     */
    public static int parseHex(String color, int radix) {
        try {
            if (TextUtils.isEmpty(color)) return Color.WHITE;
            return (int) Long.parseLong(color.replaceAll("^((0x)|(#?))", ""), radix);
        } catch (Exception e) {
            Timber.d(e);
            return Color.WHITE;
        }
    }

    /**
     * Null when the view or its context is missing.
     */
    private static String getString(View view, int stringRes) {
        if (view == null || view.getContext() == null) return null;
        return view.getContext().getString(stringRes);
    }

    /**
     * The id names a string resource; its text is handed with the view to GlideUrl.with.
     */
    public static void setForeground(ImageView view, int colorResId) {
        GlideUrl.with(view, getString(view, colorResId));
    }

    /**
     * Resolves the string resource to a URI. A null result makes the overload below return without
     * loading.
     */
    public static void setBackground(View view, int colorResId) {
        setBackground(view, getString(view, colorResId));
    }

    /**
     * Loads asynchronously, so the background changes only when the image arrives. A null view,
     * empty URI or missing context does nothing.
     */
    public static void setBackground(View view, String uri) {
        if (view == null || TextUtils.isEmpty(uri)) return;
        Context context = view.getContext();
        if (context == null) return;
        GlideUrl.with(context, uri, new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                view.setBackground(resource);
            }

            // Clearing leaves the last loaded background on the view.
            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    /**
     * Lightens dark colors and darkens light ones by the fraction, keeping alpha. With 0.15,
     * 0xFF404040 is dark and 64*1.15=73.6 rounds to 74; 0xFFC0C0C0 is light and 192*0.85=163.2
     * rounds to 163. Only the upper bound is clamped.
     */
    public static int shiftColor(int color, float fraction) {
        float ratio = isDarkColor(color) ? 1.0f + fraction : 1.0f - fraction;
        int a = Color.alpha(color);
        int r = Math.round(Color.red(color) * ratio);
        int g = Math.round(Color.green(color) * ratio);
        int b = Math.round(Color.blue(color) * ratio);
        return Color.argb(a, Math.min(r, 255), Math.min(g, 255), Math.min(b, 255));
    }

    public static void setBackground(View view, PrefRepository pref,
                                     int keyPrefRes, int defaultPrefRes) {
        if (view == null || pref == null) return;
        try {
            int color = pref.getHex(view.getContext(), keyPrefRes, defaultPrefRes);
            // A fully transparent color leaves the current background untouched.
            if (Color.alpha(color) == 0) return;
            // For the sale key, the view's background must be a GradientDrawable: its fill is set
            // and a 1dp stroke is drawn 15% shifted from the fill. Any other background type
            // throws on the cast, and the error is only logged.
            if (keyPrefRes != R.string.sale_color_background_key) {
                view.setBackgroundColor(color);
            } else {
                GradientDrawable drawable = (GradientDrawable) view.getBackground();
                drawable.setColor(color);
                int colorShifted = shiftColor(color, 0.15f);
                drawable.setStroke(view.getResources()
                        .getDimensionPixelSize(R.dimen.dimen_1dp), colorShifted);
            }
        } catch (Exception e) {
            Timber.d(e);
        }
    }

    /**
     * Chooses by the string's shape. An optional 0x or # followed by exactly eight hex digits
     * takes the color path, which reads the value again through getHex. An http URL ending in png,
     * jpg, jpeg or bmp is loaded as an image. Anything else leaves the view unchanged.
     */
    public static void setBackgroundExt(View view, PrefRepository pref,
                                        int keyPrefRes, int defaultPrefRes) {
        if (view == null || pref == null) return;
        Context context = view.getContext();
        if (context == null) return;
        String color = pref.getString(context, keyPrefRes, defaultPrefRes);
        Matcher hex = Pattern.compile("^((0x)|(#?))([0-9a-fA-F]{8})$").matcher(color);
        Matcher image = Pattern.compile("^http://(.+/)+.+\\.((png)|(jpg)|(jpeg)|(bmp)){1}$").matcher(color);
        if (hex.matches()) Utils.setBackground(view, pref, keyPrefRes, defaultPrefRes);
        if (image.matches()) Utils.setBackground(view, color);
    }

    private static Spanned fromHtmlAPI21(@Nullable String htmlString) {
        if (TextUtils.isEmpty(htmlString)) return null;
        return Html.fromHtml(htmlString);
    }

    private static Spanned fromHtmlAPI24(@Nullable String htmlString) {
        if (TextUtils.isEmpty(htmlString)) return null;
        return Html.fromHtml(htmlString, Html.FROM_HTML_MODE_LEGACY);
    }

    /**
     * Both branches return null for null or empty input. API 24 and up uses the overload that
     * takes FROM_HTML_MODE_LEGACY.
     */
    public static Spanned fromHtml(@Nullable String htmlString) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? fromHtmlAPI24(htmlString) : fromHtmlAPI21(htmlString);
    }

    /**
     * Only spans covering the first character are checked, so a span later in the text does not
     * count. Parse errors report false.
     */
    private static boolean checkSpanType(String html, Class<?> spanType) {
        try {
            Spanned spanned = fromHtml(html);
            if (spanned == null) return false;
            return spanned.getSpans(0, 1, spanType).length > 0;
        } catch (Exception e) {
            Timber.d(e);
            return false;
        }
    }

    /**
     * Text whose start already has a color span is returned unchanged. Otherwise it is wrapped in
     * a font tag with the color's prefix removed, so "#336699" gives color='#336699'.
     */
    public static String setTextColor(String html, String color) {
        if (TextUtils.isEmpty(html) || TextUtils.isEmpty(color)) return html;
        if (checkSpanType(html, ForegroundColorSpan.class)) return html;
        return String.format("<font color='#%s'>%s</font>",
                color.replaceAll("^(0xFF)|(#)", ""), html);
    }

    /**
     * "<b>Hi</b> there" already starts with a StyleSpan and is returned as is, while "Hi" becomes
     * "<b>Hi</b>".
     */
    public static String setTextBold(String html) {
        if (TextUtils.isEmpty(html)) return html;
        if (checkSpanType(html, StyleSpan.class)) return html;
        return String.format("<b>%s</b>", html);
    }

    /**
     * Address, subject and body come from preferences. ACTION_SENDTO with a mailto URI offers only
     * apps that handle mailto, behind a chooser with a fixed title.
     */
    public static void navigateEmail(Activity activity, PrefRepository pref) {
        if (activity == null || pref == null) return;
        String toEmail = pref.getHomeLinkResponse();
        String title = pref.getHomeLinkResponseSubject();
        String text = pref.getHomeLinkResponseBody();
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO,
                Uri.fromParts("mailto", toEmail, null));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        emailIntent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(emailIntent, "Выбрать программу..."));
    }

    public static int parseDeepLinkInt(String deepLink, int position) {
        if (TextUtils.isEmpty(deepLink)) return -1;
        try {
            Uri uri = Uri.parse(deepLink);
            if (uri == null) return -1;
            List<String> nodes = uri.getPathSegments();
            if (nodes != null && position >= 0 && position < nodes.size())
                return Integer.parseInt(nodes.get(position));
            String segment = uri.getLastPathSegment();
            return segment == null ? -1 : Integer.parseInt(segment);
        } catch (Exception e) {
            Timber.d(e);
            return -1;
        }
    }

    /**
     * Flag 4 returns the path segment at position, or null when it is out of range; every other
     * flag returns the host.
     */
    public static String parseDeepLink(String deepLink, int flag, int position) {
        try {
            if (TextUtils.isEmpty(deepLink)) return null;
            Uri uri = Uri.parse(deepLink);
            if (flag == 4) {
                List<String> nodes = uri.getPathSegments();
                if (nodes != null && position >= 0 && position < nodes.size())
                    return nodes.get(position);
                return null;
            }
            return uri.getHost();
        } catch (Exception e) {
            Timber.d(e);
            return null;
        }
    }

    // flag: 0 scheme, 1 host, 2 query parameter, 3 last path segment
    public static String parseDeepLink(String deepLink, int flag, String key) {
        try {
            if (TextUtils.isEmpty(deepLink)) return null;
            Uri uri = Uri.parse(deepLink);
            if (flag == 0) return uri.getScheme();
            if (flag == 2) return uri.getQueryParameter(key);
            if (flag == 1) return uri.getHost();
            if (flag == 3) return uri.getLastPathSegment();
            return uri.getHost();
        } catch (Exception e) {
            Timber.d(e);
            return null;
        }
    }

    /**
     * Flag 2 here reads the "url" query parameter, which soundLink and the audio methods use as
     * the file path.
     */
    public static String parseDeepLink(String deepLink, int flag) {
        return parseDeepLink(deepLink, flag, "url");
    }

    /**
     * Host lookup, which navigate uses as the destination name.
     */
    public static String parseDeepLink(String deepLink) {
        return parseDeepLink(deepLink, 1);
    }

    /**
     * True means the link left the app: market links open the store, and any other scheme opens
     * through ACTION_VIEW. The app scheme and links without a scheme return false, so navigate
     * handles them in the app.
     */
    private static boolean route(Activity activity, String link) {
        String scheme = parseDeepLink(link, 0);
        if (scheme == null) return false;
        if (scheme.equals("app")) return false;
        if (scheme.equals("market")) navigateMarket(activity, link);
        else navigate(activity, link);
        return true;
    }

    /**
     * The store package name is carried in the link's id query parameter.
     */
    private static String getPackageName(String link) {
        return Uri.parse(link).getQueryParameter("id");
    }

    /**
     * Opens the store app, and falls back to the web store page when no activity handles market
     * links.
     */
    private static void navigateMarket(Activity activity, String link) {
        final String packageName = getPackageName(link);
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException anfe) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Failures, such as no activity for the link, are logged and ignored.
     */
    private static void navigate(Activity activity, String link) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        } catch (Exception e) {
            Timber.d(e);
        }
    }

    /**
     * Once external links are handed off, the host picks a navigation destination. The full link
     * goes into the bundle under bundle_deep_link, so the destination can read its own parameters.
     * sound_card plays or toggles audio without navigating, and unknown hosts fall to atLast.
     */
    public static void navigate(Activity activity, AssetsManager assets,
                                String link, Action atLast) {
        // for external app
        if (route(activity, link)) return;
        // The value 0 survives only on paths that return before navigating.
        int resId = 0;
        String host = parseDeepLink(link);
        // empty_card has no case, so a link without a host reaches default.
        if (host == null) host = "empty_card";
        switch (host) {
            case "home_card":
                resId = R.id.fragment_home;
                break;
            case "atlas_card":
                resId = R.id.fragment_atlas;
                break;
            case "search_card":
                resId = R.id.fragment_search;
                break;
            case "book_card":
                resId = R.id.fragment_book;
                break;
            case "guide_card":
                resId = R.id.fragment_guide;
                break;
            case "system_card":
                resId = R.id.fragment_system;
                break;
            case "info_card":
                resId = R.id.fragment_info;
                break;
            case "settings_card":
                resId = R.id.fragment_settings;
                break;
            case "about_card":
                resId = R.id.fragment_about;
                break;
            case "spec_card":
                resId = R.id.fragment_atlas_page;
                break;
            case "sale_card":
                resId = R.id.fragment_sale;
                break;
            case "sound_card":
                playAudio(assets, link);
                return;
            case "quiz_card":
                resId = R.id.fragment_quiz;
                break;
            default:
                // unknown or missing host
                if (atLast != null) atLast.apply();
                return;
        }
        Bundle args = new Bundle();
        args.putString("bundle_deep_link", link);
        // The activity's layout must contain nav_host_fragment, or Navigation.findNavController
        // throws IllegalStateException.
        NavController navController = Navigation.findNavController(activity, R.id.nav_host_fragment);
        navController.navigate(resId, args);
    }

    public static void navigate(Activity activity, String link, Action atLast) {
        // A fresh AssetsManager is built from the activity on each call.
        navigate(activity, new AssetsManager(activity), link, atLast);
    }

    public static void navigate(Fragment fragment, String link, Action atLast) {
        // requireActivity throws IllegalStateException when the fragment is not attached.
        navigate(fragment.requireActivity(), link, atLast);
    }

    /**
     * Stops, resets, then releases the player, and clears the field so the next playAudio creates
     * a new one. Errors are only logged.
     */
    public static void stopAudio() {
        try {
            if (player != null) {
                player.stop();
                player.reset();
                player.release();
                player = null;
            }
        } catch (Exception e) {
            Timber.d(e);
        }
    }

    /**
     * Always releases any current player. Returns whether that player held the same url and id as
     * the link, so the caller can tell a repeat tap apart from a new track.
     */
    public static boolean stopAudio(String link) {
        String url = parseDeepLink(link, 2);
        String specId = parseDeepLink(link, 2, "id");
        boolean playingTheSame = false;
        try {
            if (player != null) {
                playingTheSame = player.isPlayingSameUrl(url, specId);
                player.stop();
                player.reset();
                player.release();
                player = null;
            }
        } catch (Exception e) {
            Timber.d(e);
        }
        return playingTheSame;
    }

    /**
     * Works as a toggle: a link matching the current track only stops it, and any other link
     * replaces it. Nothing happens without a url parameter.
     */
    private static void playAudio(AssetsManager assets, String link) {
        String url = parseDeepLink(link, 2);
        String specId = parseDeepLink(link, 2, "id");
        if (TextUtils.isEmpty(url)) return;
        try {
            if (player != null) {
                boolean playingTheSame = player.isPlayingSameUrl(url, specId);
                player.stop();
                player.reset();
                player.release();
                player = null;
                if (playingTheSame) return;
            }
            // The new player is stored before the asset lookup, so stopAudio can still release it
            // if a later step fails.
            player = new EcoMediaPlayer(url, specId);
            String fileName = AssetsManager.assetPath(url);
            if (fileName == null) return;
            // openFd opens a descriptor inside the packaged assets, and its start offset and
            // length select the bytes of this one file.
            AssetFileDescriptor fileDescriptor = assets.getAssetManager().openFd(fileName);
            player.setDataSource(
                    fileDescriptor.getFileDescriptor(),
                    fileDescriptor.getStartOffset(),
                    fileDescriptor.getLength());
            fileDescriptor.close();
            player.setOnCompletionListener(mp -> { });
            player.setOnErrorListener((mp, what, extra) -> false);
            // Playback starts only after asynchronous preparation finishes. The lambda reads the
            // static field, so it starts whichever player is current at that moment.
            player.setOnPreparedListener(mediaPlayer -> player.start());
            player.prepareAsync();
        } catch (Exception e) {
            Timber.d(e);
        }
    }

    public static <T> boolean isEmpty(List<T> list) {
        return list == null || list.isEmpty();
    }

    /**
     * True only for an index inside the list's bounds; a null list is never valid.
     */
    public static <T> boolean isValid(List<T> list, int position) {
        return list != null && position >= 0 && position < list.size();
    }

    public static boolean isDarkColor(int color) {
        // Alpha is ignored and the packed RGB is compared as one number, so red dominates:
        // 0x7FFFFF counts as dark and 0x808080 does not.
        return (color & 0x00FFFFFF) < 0x00808080;
    }

    /**
     * Callback that navigate runs for links it cannot route.
     */
    public interface Action {
        /**
         * Runs the action only when it is not null.
         */
        static void apply(Action actionOrNull) {
            if (actionOrNull == null) return;
            actionOrNull.apply();
        }

        void apply();
    }
}
