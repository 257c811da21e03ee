package ru.calbelia.trees_sum.view.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import ru.calbelia.trees_sum.AppTest;
import ru.calbelia.trees_sum.R;
import ru.calbelia.trees_sum.repository.BookRepository;
import ru.calbelia.trees_sum.repository.PrefRepository;
import ru.calbelia.trees_sum.repository.common.AssetsManager;
import ru.calbelia.trees_sum.repository.common.DisposableManager;
import ru.calbelia.trees_sum.repository.common.SchedulersProvider;
import ru.calbelia.trees_sum.repository.model.InfoCard;

public class InfoFragmentTest extends AppTest {

    private InfoFragment openInfo() {
        start();
        open("app://info_card");
        return (InfoFragment) shown();
    }

    private static RecyclerView recycler(InfoFragment fragment) {
        return fragment.requireView().findViewById(R.id.recycler);
    }

    @Test public void showsTheInfoCardsBooksInOrderOnItsBackground() {
        InfoFragment fragment = openInfo();
        RecyclerView recycler = recycler(fragment);
        // Five books, with the first and last texts pinning their order; the fragment's root view
        // must carry this exact colour drawable.
        assertEquals(5, recycler.getAdapter().getItemCount());
        assertEquals("Определитель поможет узнать дерево, а атлас покажет все деревья средней полосы.", text(item(recycler, 0), 0));
        assertEquals("Версия атласа", text(item(recycler, 4), 0));
        assertEquals(0xFFE8F5E9, ((ColorDrawable) fragment.requireView().getBackground()).getColor());
    }

    @Test public void swipeReloadsWithTheSpinnerOnThenOff() {
        InfoFragment fragment = openInfo();
        List<Boolean> spinner = new ArrayList<>();
        // observeForever records every value, and the leading false is the value already held when
        // observing starts.
        fragment.viewModel.getSwipeLiveData().observeForever(spinner::add);
        SwipeRefreshLayout swipe = fragment.requireView().findViewById(R.id.swipe_layout);
        // The refresh listener is read from SwipeRefreshLayout's private mListener field and
        // called as a swipe would. executePendingBindings then pushes the swipe value into the
        // layout, so the spinner shows before the reload runs.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        ViewDataBinding binding = DataBindingUtil.getBinding(fragment.requireView());
        binding.executePendingBindings();
        assertTrue(swipe.isRefreshing());
        // idle runs the reload; the sequence false, true, false and the five items show it
        // finished and cleared the spinner.
        idle();
        assertEquals(Arrays.asList(false, true, false), spinner);
        assertFalse(swipe.isRefreshing());
        assertEquals(5, recycler(fragment).getAdapter().getItemCount());
    }

    @Test public void aMissingCardGivesErrorEmptyCard() {
        start();
        PrefRepository prefs = new PrefRepository(activity);
        // The subclass answers getInfoCards with an empty list, so getCard has no card to show and
        // must report that as a message.
        BookRepository noInfoCard = new BookRepository(activity, new AssetsManager(activity)) {
            @Override public Single<List<InfoCard>> getInfoCards(String variant) {
                return Single.just(new ArrayList<>());
            }
        };
        InfoViewModel viewModel = new InfoViewModel.Factory(noInfoCard, new DisposableManager(),
                new SchedulersProvider(), prefs).create(InfoViewModel.class);
        viewModel.getCard(null, false);
        // The message exists only after idle runs the scheduled work.
        idle();
        assertEquals("Error: empty card", viewModel.getMessageLiveData().getValue());
    }

    @Test public void bookClicksGoToBillingFirstThenNavigateAndPositionFourShowsItsLink() {
        InfoFragment fragment = openInfo();
        RecyclerView recycler = recycler(fragment);
        // Item 4 posts its link as a toast instead of navigating.
        item(recycler, 4).performClick();
        idle();
        assertEquals("app://about_card", toast());

        // Item 3 is a purchase: the billing service answers unpaid with its message, payment
        // access stays false, and the screen stays on info.
        item(recycler, 3).performClick();
        idle();
        assertEquals("Покупка недоступна: full_version", toast());
        assertFalse(new PrefRepository(RuntimeEnvironment.getApplication()).getPaymentAccess());
        assertEquals(R.id.fragment_info, nav().getCurrentDestination().getId());

        item(recycler, 0).performClick();
        idle();
        assertEquals(R.id.fragment_atlas, nav().getCurrentDestination().getId());
    }

    @Test public void aLinkInsideABooksTextReachesTheSameListener() {
        // the first book's text starts with its link
        TextView text = (TextView) item(recycler(openInfo()), 0);
        // One pixel inside the top-left padding lies on the link at the start of the text; a down
        // and an up at the same point act as a tap on it.
        float x = text.getTotalPaddingLeft() + 1;
        float y = text.getTotalPaddingTop() + 1;
        text.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        text.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        idle();
        // the link, and not the item's own link too
        assertEquals(R.id.fragment_guide, nav().getCurrentDestination().getId());
    }
}
