/*
 * Serves each card list as an RxJava Single. On subscription it opens cards.json from the assets,
 * parses the whole file and deserializes only the array under the requested key. Nothing is
 * cached, so every subscription reads and parses the file again. Spec cards are then overlaid with
 * favourite ids from a separate preferences file, and updateSpecCard writes one card's favourite
 * id back there.
 */
package ru.calbelia.trees_sum.repository;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.List;

import ru.calbelia.trees_sum.repository.common.AssetsManager;
import ru.calbelia.trees_sum.repository.model.AtlasCard;
import ru.calbelia.trees_sum.repository.model.AttrCard;
import ru.calbelia.trees_sum.repository.model.InfoCard;
import ru.calbelia.trees_sum.repository.model.SpecCard;

/**
 * Reads the cards from the asset data file, where each list stands under its kind and variant
 * (e.g. "info_ext"). Favourite marks of spec cards are kept in preferences.
 */
public class BookRepository {

    private static final String DATA = "cards.json";

    private final AssetsManager assets;
    private final SharedPreferences favorites;

    public BookRepository(Context context, AssetsManager assets) {
        this.assets = assets;
        this.favorites = context.getSharedPreferences("favorites", Context.MODE_PRIVATE);
    }

    private <T> Single<List<T>> read(String key, TypeToken<List<T>> type) {
        // fromCallable defers the read until subscription, on whatever scheduler the caller picks.
        // An IOException or malformed JSON becomes onError. A key absent from the file makes get
        // return null, Gson then returns null, and fromCallable turns that null into an error.
        return Single.fromCallable(() -> {
            try (Reader reader = new InputStreamReader(assets.getAssetManager().open(DATA), StandardCharsets.UTF_8)) {
                return new Gson().fromJson(JsonParser.parseReader(reader).getAsJsonObject().get(key), type.getType());
            }
        });
    }

    public Single<List<InfoCard>> getInfoCards(String variant) {
        return read("info_" + variant, new TypeToken<List<InfoCard>>() {});
    }

    /**
     * Gives all the atlas cards: the caller finds its card among them (Utils.search), so the id
     * selects nothing here.
     */
    public Single<List<AtlasCard>> getAtlasCards(String variant, long id) {
        return read("atlas_" + variant, new TypeToken<List<AtlasCard>>() {});
    }

    public Single<List<AttrCard>> getAttrCards() {
        return read("attr", new TypeToken<List<AttrCard>>() {});
    }

    public Single<List<SpecCard>> getSpecCards(String format, String variant) {
        // The key joins its parts with underscores; format "a" and variant "b" read the array
        // under "spec_a_b".
        return read("spec_" + format + "_" + variant, new TypeToken<List<SpecCard>>() {})
                .map(cards -> {
                    // The preference key is the card id as text. A card that was never marked
                    // keeps the favoriteId parsed from the file as its default.
                    for (SpecCard card : cards)
                        card.setFavoriteId(favorites.getLong(String.valueOf(card.getId()), card.getFavoriteId()));
                    return cards;
                });
    }

    public Completable updateSpecCard(SpecCard card) {
        // commit writes synchronously, so the Completable finishes only after the value is stored.
        // Its boolean result is not checked.
        return Completable.fromAction(() -> favorites.edit()
                .putLong(String.valueOf(card.getId()), card.getFavoriteId())
                .commit());
    }
}
