/*
 * Binds each book's HTML text to a single TextView row and routes two kinds of taps to one
 * listener with the row position. Taps on links inside the text come through the shared
 * TextMovement, which finds the row from the tag set during binding. Taps on the whole row are
 * wired only when the adapter is clickable. They pass the book's sound link when it has one,
 * otherwise its deep link.
 */
package ru.calbelia.trees_sum.view.book.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ru.calbelia.trees_sum.R;
import ru.calbelia.trees_sum.repository.PrefRepository;
import ru.calbelia.trees_sum.repository.model.Book;
import ru.calbelia.trees_sum.view.common.BaseViewModel;
import ru.calbelia.trees_sum.view.common.TextMovement;
import ru.calbelia.trees_sum.view.common.Utils;

/**
 * Shows each book's HTML text. Links inside a text, and taps on a clickable item, reach the
 * listener with the item's position.
 */
public class BookAdapter extends RecyclerView.Adapter<BookAdapter.Holder> {

    /**
     * Gets the row position together with either a link from inside the text or the row's own
     * link.
     */
    public interface Listener {
        void onClick(int position, String link);
    }

    private final TextMovement textMovement;
    private final PrefRepository prefs;
    private final Listener listener;
    /**
     * Fixed for the adapter's lifetime, so every row either has a click listener or none does.
     */
    private final boolean clickable;
    private List<Book> items = new ArrayList<>();

    public BookAdapter(BaseViewModel viewModel, TextMovement textMovement, PrefRepository prefs,
                       Listener listener, boolean clickable) {
        this.textMovement = textMovement;
        this.prefs = prefs;
        this.listener = listener;
        this.clickable = clickable;
        // One movement method serves every row, so the row is read from the view's tag instead of
        // being captured. This also replaces any listener set earlier on the same TextMovement.
        // The cast unboxes the Integer stored by setTag.
        textMovement.setListener((widget, link) -> listener.onClick((int) widget.getTag(), link));
    }

    public void setItems(List<Book> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @NonNull @Override public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_book, parent, false);
        // Without this movement method, link spans in the text would not get the custom tap
        // handling.
        view.setMovementMethod(textMovement);
        return new Holder(view);
    }

    @Override public void onBindViewHolder(@NonNull Holder holder, int position) {
        Book book = items.get(position);
        TextView view = (TextView) holder.itemView;
        // Must be set on every bind because views are recycled. Otherwise a link tap would report
        // the position the view held before.
        view.setTag(position);
        // Utils.fromHtml turns the stored markup into styled text, including the spans
        // TextMovement looks up.
        view.setText(Utils.fromHtml(book.getText()));
        view.setTextColor(Utils.commonFontTextColor(prefs));
        // A book with a sound plays it; any other opens its deep link.
        String sound = Utils.soundLink(book);
        // For example, a book with a sound and a deep link plays the sound on a row tap, while one
        // without a sound opens its deep link.
        String link = sound != null ? sound : book.getDeepLink();
        if (clickable)
            view.setOnClickListener(v -> listener.onClick(holder.getAdapterPosition(), link));
    }

    @Override public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {

        Holder(TextView view) {
            super(view);
        }
    }
}
