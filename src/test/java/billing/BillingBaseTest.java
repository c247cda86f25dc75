/*
 * Exercises BillingBase under Robolectric through an anonymous subclass whose hooks only append a
 * tag to a shared list, so each test can assert which hooks ran and in what order. The tests cover
 * connecting with and without a client, routing purchase updates by product id, and writing
 * pending orders into the "order_storage" preferences that OrderStorage uses.
 */
package billing;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.SharedPreferences;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import config.Constants;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BillingBaseTest {

    private final Activity a = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Log of hook calls in call order; JUnit builds a new test instance for each test, so the log
     * never carries over between tests.
     */
    private final List<String> hooks = new ArrayList<>();
    private final BillingBase b = new BillingBase() {
        protected void onSetupFailed(Activity x, BillingResult r) { hooks.add("failed"); }
        // The tags include getProducts() so a test can check which product each purchase carried.
        protected void handlePurchase(Activity x, Purchase p) { hooks.add("buy " + p.getProducts()); }
        protected void handleSpecialPurchase(Activity x, Purchase p) { hooks.add("special " + p.getProducts()); }
        protected void onSetupSuccess(Activity x) { hooks.add("ok"); }
        protected void onSetupSuccessRestore(Activity x) { hooks.add("restore"); }
        protected void onPurchasesEmpty() { hooks.add("empty"); }
        protected void onClientUnavailable() { hooks.add("unavailable"); }
    };

    @Test
    public void connectRunsTheSetupHookAndEndsAReadyClient() {
        // There is no client before initClient, so this first connect is expected to log
        // "unavailable".
        b.connect(a, false);
        b.initClient(a);
        b.connect(a, false);
        assertTrue(b.billingClient.isReady());
        // With the flag true the expected log shows "restore" rather than "ok", and the client is
        // expected to be left not ready afterwards.
        b.connect(a, true);
        assertFalse(b.billingClient.isReady());
        b.connect(a, true);
        assertEquals(Arrays.asList("unavailable", "ok", "unavailable", "restore"), hooks);
        // In the Robolectric environment the check is expected to report false.
        assertFalse(b.checkPlayServices(a));
    }

    @Test
    public void purchasesAreRoutedAndFailuresReportEmpty() throws Exception {
        b.initClient(a);
        // Reads the listener that initClient registered on the client, so purchase updates can be
        // delivered straight to it.
        Field f = BillingClient.class.getDeclaredField("purchasesUpdatedListener");
        f.setAccessible(true);
        PurchasesUpdatedListener l = (PurchasesUpdatedListener) f.get(b.billingClient);
        String special = Constants.Billing.SpecialProduct.PRODUCT_ID;
        // One purchase names its product under "productId" and the other under the "productIds"
        // array, so both forms must be read; the special id must reach handleSpecialPurchase
        // instead of handlePurchase.
        List<Purchase> both = Arrays.asList(new Purchase("{\"productId\":\"gem\"}", "s"),
                new Purchase("{\"productIds\":[\"" + special + "\"]}", "s"));
        l.onPurchasesUpdated(new BillingResult(0, ""), both);
        assertEquals(Arrays.asList("buy [gem]", "special [" + special + "]"), hooks);
        hooks.clear();
        // Code 1 is a user cancel and 0 is OK; a non-OK code, a null list and an empty list must
        // each call onPurchasesEmpty once, giving three "empty" tags.
        l.onPurchasesUpdated(new BillingResult(1, "cancelled"), both);
        l.onPurchasesUpdated(new BillingResult(0, ""), null);
        l.onPurchasesUpdated(new BillingResult(0, ""), Collections.emptyList());
        assertEquals(Arrays.asList("empty", "empty", "empty"), hooks);
    }

    @Test
    public void ordersAreSavedToOrderStorageOrClearedWhenNotNeeded() {
        // Mode 0 is MODE_PRIVATE, the same file and mode OrderStorage writes with.
        SharedPreferences p = a.getSharedPreferences("order_storage", 0);
        // With the last flag true each order is stored as JSON with its keys in the order asserted
        // below; with it false the stored value becomes "".
        b.saveCachedNotifyOrder(a, "o1", "g1", "j1", "sig", true);
        b.saveOrderLocally(a, "o2", "j2", true);
        assertEquals("{\"order_id\":\"o1\",\"original_json\":\"j1\",\"google_order_id\":\"g1\",\"signature\":\"sig\"}",
                p.getString("notify_order", null));
        assertEquals("{\"order_id\":\"o2\",\"original_json\":\"j2\"}", p.getString("local_order", null));
        b.saveCachedNotifyOrder(a, "o1", "g1", "j1", "sig", false);
        b.saveOrderLocally(a, "o2", "j2", false);
        assertEquals("", p.getString("notify_order", null));
        assertEquals("", p.getString("local_order", null));
    }
}
