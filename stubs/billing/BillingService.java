package billing;

import android.app.Activity;

/**
 * Stand-in for the store's billing service, which is not rebuilt here: every purchase answers
 * unpaid.
 */
public class BillingService {

    public interface Listener {
        void onResult(boolean paid, String message);
    }

    public void purchase(Activity activity, String productId, Listener listener) {
        listener.onResult(false, "Покупка недоступна: " + productId);
    }
}
