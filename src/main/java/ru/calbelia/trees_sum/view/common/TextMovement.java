package ru.calbelia.trees_sum.view.common;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Hands a tapped link of a text to the listener instead of opening it or clicking the text.
 */
public class TextMovement extends LinkMovementMethod {

    public interface Listener {
        void onLink(TextView widget, String link);
    }

    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        Layout layout = widget.getLayout();
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null && layout != null) {
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
            URLSpan[] links = buffer.getSpans(offset, offset, URLSpan.class);
            if (links.length > 0) {
                listener.onLink(widget, links[0].getURL());
                // the text's click, posted before, would pass the item's link too
                widget.cancelPendingInputEvents();
                return true;
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }
}
