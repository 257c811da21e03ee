/*
 * Keeps the full card list and a second list of the cards that pass the name filter. Every
 * setItems or setFilter call rebuilds the shown list from the full one and redraws all rows.
 * Binding a row turns the card's favourite, sound and open taps into link strings for the
 * listener, so any navigation happens outside the adapter.
 */
package ru.calbelia.trees_sum.view.atlas.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import ru.calbelia.trees_sum.R;
import ru.calbelia.trees_sum.repository.PrefRepository;
import ru.calbelia.trees_sum.repository.model.SpecCard;
import ru.calbelia.trees_sum.view.common.Utils;

/**
 * Shows the spec cards whose names contain the filter text; taps on a card, its sound and its
 * favourite mark reach the listener as links.
 */
public class SpecAdapter extends RecyclerView.Adapter<SpecAdapter.Holder> {

    /**
     * Receives every link a row produces: favourite toggles, sound links and card links alike.
     */
    public interface Listener {
        void onLink(String link);
    }

    private final PrefRepository prefs;
    private final Listener listener;
    /**
     * Holds the list the caller passed, not a copy, so later changes to that list appear on the
     * next filter pass.
     */
    private List<SpecCard> items = new ArrayList<>();
    /**
     * The filtered subset that positions and the item count refer to.
     */
    private final List<SpecCard> shown = new ArrayList<>();
    /**
     * Stored already lower-cased. It starts empty, and an empty filter matches every name because
     * contains("") is true.
     */
    private String filter = "";

    public SpecAdapter(PrefRepository prefs, Listener listener) {
        this.prefs = prefs;
        this.listener = listener;
    }

    /**
     * Reapplies the current filter so a new list arrives already narrowed, for example still
     * showing only matching names after a reload.
     */
    public void setItems(List<SpecCard> items) {
        this.items = items;
        setFilter(filter);
    }

    /**
     * Matching is a case-insensitive substring test using Locale.ROOT. For example, filter "бер"
     * lower-cases to "бер", and "Берёза повислая" lower-cases to "берёза повислая", which contains
     * it, so that card is kept. A null text throws on toLowerCase.
     */
    public void setFilter(String text) {
        filter = text.toLowerCase(Locale.ROOT);
        shown.clear();
        for (SpecCard card : items)
            if (card.getName().toLowerCase(Locale.ROOT).contains(filter)) shown.add(card);
        notifyDataSetChanged();
    }

    @NonNull @Override public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_spec, parent, false));
    }

    @Override public void onBindViewHolder(@NonNull Holder holder, int position) {
        // Position indexes the filtered list, never the full one.
        SpecCard card = shown.get(position);
        holder.name.setText(card.getName());
        holder.name.setTextColor(Utils.commonFontTextColor(prefs));
        // Any non-zero favourite id counts as a favourite and shows the filled star.
        holder.favorite.setText(card.getFavoriteId() != 0 ? "★" : "☆");
        holder.favorite.setOnClickListener(v ->
                listener.onLink("app://favorite_card?url=app://spec_card/" + card.getId()));
        String sound = Utils.soundLink("sound_card", card.getSoundURL(), card.getId());
        // A null sound link hides the sound control. Its click listener is still set, but a gone
        // view cannot be tapped.
        holder.sound.setVisibility(sound == null ? View.GONE : View.VISIBLE);
        holder.sound.setOnClickListener(v -> listener.onLink(sound));
        // The card's open link comes from Utils.toSpecLink, which also gets the preferences.
        holder.itemView.setOnClickListener(v -> listener.onLink(Utils.toSpecLink(card, prefs)));
    }

    @Override public int getItemCount() {
        // Counts the filtered cards, so an empty filter result shows an empty list.
        return shown.size();
    }

    static class Holder extends RecyclerView.ViewHolder {

        final TextView name;
        final TextView sound;
        final TextView favorite;

        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.name);
            sound = view.findViewById(R.id.sound);
            favorite = view.findViewById(R.id.favorite);
        }
    }
}
