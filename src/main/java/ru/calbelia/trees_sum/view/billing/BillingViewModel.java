/*
 * Sends a purchase link's id to the billing service and waits for its callback. A paid result
 * records payment access in preferences and runs the stored action. The billing message is then
 * posted to its own LiveData whether or not the purchase was paid. Callers are expected to offer
 * every link to navigate and go on with their own handling when it returns false.
 */
package ru.calbelia.trees_sum.view.billing;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import billing.BillingService;

import ru.calbelia.trees_sum.repository.PrefRepository;
import ru.calbelia.trees_sum.repository.common.DisposableManager;
import ru.calbelia.trees_sum.repository.common.SchedulersProvider;
import ru.calbelia.trees_sum.view.common.Utils;
import ru.calbelia.trees_sum.view.main.BaseMainViewModel;

/**
 * Handles purchase links (host billing_card) through the billing service.
 */
public class BillingViewModel extends BaseMainViewModel {

    /**
     * Carries the billing service's text for each purchase attempt.
     */
    private final MutableLiveData<String> messageLiveData = new MutableLiveData<>();
    private final BillingService billing;
    /**
     * May be null; it is handed to Utils.Action.apply after a paid purchase.
     */
    private Utils.Action action;

    public BillingViewModel(DisposableManager manager,
                            SchedulersProvider provider,
                            PrefRepository prefs,
                            BillingService billing) {
        super(manager, provider, prefs);
        this.billing = billing;
    }

    public LiveData<String> getMessageLiveData() {
        return messageLiveData;
    }

    /**
     * LiveData.setValue must be called on the main thread.
     */
    public void setMessageLiveData(String message) {
        messageLiveData.setValue(message);
    }

    /**
     * The action runs after a paid purchase.
     */
    public void setAction(Utils.Action action) {
        this.action = action;
    }

    /**
     * Returns false for any link that is not a purchase link.
     */
    public boolean navigate(Fragment fragment, String link) {
        // Checks the host part first, so no billing call starts for other links.
        if (!"billing_card".equals(Utils.parseDeepLink(link))) return false;
        // The product id comes from the link's "id" parameter. The callback receives a paid flag
        // and a message.
        billing.purchase(fragment.requireActivity(), Utils.parseDeepLink(link, 2, "id"), (paid, message) -> {
            if (paid) {
                // The access flag is saved before the action runs, so anything the action reads
                // from preferences already sees the paid state.
                prefs.setPaymentAccess(true);
                Utils.Action.apply(action);
            }
            // Posted for both outcomes, so a failed or cancelled purchase still shows its message.
            messageLiveData.setValue(message);
        });
        return true;
    }
}
