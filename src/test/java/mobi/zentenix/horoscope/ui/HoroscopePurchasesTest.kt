/*
 * Exercises the horoscope activity's Play Billing flows under Robolectric, where no store answers.
 * Each test opens the screen through HoroscopeScreen and taps Buy, the menu's No ads entry or the
 * no-ads dialog's Subscribe button, then checks that the billing client exists but is not ready
 * and that nothing was ordered or unlocked. A paid outcome is made by reading the activity's
 * PurchasesUpdatedListener field by reflection and passing it a Purchase built from JSON. Tests
 * then read the resulting Firestore order, dialog, posted request, preferences and WorkManager
 * jobs.
 */
package mobi.zentenix.horoscope.ui

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.work.WorkInfo
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import example.server.AppServers
import mobi.zentenix.horoscope.App
import mobi.zentenix.horoscope.R
import mobi.zentenix.horoscope.StartSupport
import mobi.zentenix.horoscope.StartSupport.prefs
import mobi.zentenix.horoscope.ui.dialog.AstrologyOrderDialog
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.util.GregorianCalendar

/**
 * Purchases behind Play Billing, which finds no store here and so never sells. What follows a
 * store's answer is reached only by handing the listener the activity registers a purchase made
 * in the test.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
class HoroscopePurchasesTest {
    /**
     * Runs before every test, ahead of any screen opening. The SynchronousExecutor runs
     * WorkManager's internal tasks on the calling thread, so enqueuing has finished by the time a
     * test queries WorkManager.getInstance.
     */
    @org.junit.Before
    fun workManager() {
        // Tests' WorkManager (the app's is set up by a manifest provider that doesn't run here).
        WorkManagerTestInitHelper.initializeTestWorkManager(StartSupport.context,
            Configuration.Builder().setExecutor(SynchronousExecutor()).build())
    }

    /** A signed-in user with the full profile and the birth questionnaire done. */
    private fun openReadyToOrder() = HoroscopeScreen.open(mapOf("pref_full_horoscope_is_done" to true), beforeOpen = {
        val uid = HoroscopeScreen.uid()
        HoroscopeScreen.setDocument("questionnaire", uid, mapOf("uid" to uid, "birth_place" to "Lisbon",
            "birth_hour" to 9, "birth_minute" to 5, "birth_date" to GregorianCalendar(1990, 4, 1).time))
    })

    /** Taps Buy on the card of Maria Stellar (astrologer 1) in the natal chart tab. */
    private fun buyNatalChart(activity: HoroscopeActivity): View {
        // Takes the first card in linContainer. Every order assertion below relies on that card
        // being the one for sku natal_chart_1 and astrologyId 1.
        val container = HoroscopeScreen.tab(activity, "Natal chart").requireView().findViewById<LinearLayout>(R.id.linContainer)
        val card = container.getChildAt(0)
        card.findViewById<View>(R.id.btnBuy).performClick()
        StartSupport.run(1000)
        return card
    }

    /**
     * Reads the private billingClient field. The nullable cast returns null if the activity has
     * not created a client yet. Callers apply !!, so a missing client fails the test there.
     */
    private fun billingClient(activity: HoroscopeActivity) = HoroscopeActivity::class.java
        .getDeclaredField("billingClient").apply { isAccessible = true }.get(activity) as BillingClient?

    /** The store's answer for a paid purchase of [sku], given to the listener the activity registered. */
    private fun storeSells(activity: HoroscopeActivity, sku: String) {
        // Uses the first declared field whose type can hold a PurchasesUpdatedListener. If there
        // is no such field, first throws. A null field value fails the non-null cast.
        val listener = HoroscopeActivity::class.java.declaredFields
            .first { PurchasesUpdatedListener::class.java.isAssignableFrom(it.type) }
            .apply { isAccessible = true }.get(activity) as PurchasesUpdatedListener
        // The JSON carries the sku with purchaseState 0 and acknowledged false, and the signature
        // is passed alongside it. The order id, token and signature reappear unchanged as orderId,
        // token and signature in the stored order document.
        val purchase = Purchase(JSONObject().put("orderId", "GPA.1234").put("packageName", activity.packageName)
            .put("productId", sku).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
            .put("purchaseToken", "token-1234").put("acknowledged", false).toString(), "signature-1234")
        // An OK BillingResult with a one-item list is the shape a successful store callback has.
        // The 500 wait that follows lets the activity act on it.
        listener.onPurchasesUpdated(BillingResult.newBuilder()
            .setResponseCode(BillingClient.BillingResponseCode.OK).build(), listOf(purchase))
        StartSupport.run(500)
    }

    /**
     * Polls up to 50 times with a 100 wait between tries, about 5000 in all, for a request posted
     * to /orderProcessing on that host. It returns the first match, or null, which callers turn
     * into a failure with !!.
     */
    private fun orderProcessingPost(): AppServers.Posted? {
        for (i in 0 until 50) {
            AppServers.posted().firstOrNull { it.host == "functions.example" && it.path == "/orderProcessing" }?.let { return it }
            StartSupport.run(100)
        }
        return null
    }

    /**
     * Without a store answer, the Buy tap must leave no trace: no order document, no order dialog,
     * no posted request, and the Buy button still visible.
     */
    @Test
    fun buyStopsAtTheStoresUnpaidAnswer() {
        val activity = openReadyToOrder()
        val card = buyNatalChart(activity)
        StartSupport.run(1000)
        // Play Billing was asked and, with no store here, is not ready to sell.
        assertFalse(billingClient(activity)!!.isReady)
        // Order documents are keyed uid + "_" + sku, for example "<uid>_natal_chart_1".
        assertNull(HoroscopeScreen.document("orders", "${HoroscopeScreen.uid()}_natal_chart_1"))
        assertTrue(ShadowDialog.getShownDialogs().none { it is AstrologyOrderDialog })
        assertTrue(AppServers.posted().none { it.path == "/orderProcessing" })
        assertEquals(View.VISIBLE, card.findViewById<View>(R.id.btnBuy).visibility)
    }

    /**
     * Test order: buy, feed the store's answer, then check the order document, the in-process
     * dialog, the mailed request and the queued PDF job.
     */
    @Test
    fun aPaidOrderIsStoredAnnouncedMailedAndItsPdfAwaited() {
        val activity = openReadyToOrder()
        buyNatalChart(activity)
        storeSells(activity, "natal_chart_1")

        val uid = HoroscopeScreen.uid()
        val order = HoroscopeScreen.document("orders", "${uid}_natal_chart_1")!!
        assertEquals("natal_chart", order["type"])
        assertEquals("natal_chart_1", order["sku"])
        assertEquals("GPA.1234", order["orderId"])
        assertEquals("token-1234", order["token"])
        assertEquals("signature-1234", order["signature"])
        // Goes through Number because the stored astrologyId may come back as an Int or a Long.
        assertEquals(1L, (order["astrologyId"] as Number).toLong())

        val notice = HoroscopeScreen.latestDialog() as AstrologyOrderDialog
        assertEquals(activity.getString(R.string.natal_chart_in_process),
            notice.findViewById<TextView>(R.id.textSubtitle)!!.text.toString())

        // Worked values: GregorianCalendar months start at 0, so month 4 with day 1 of 1990 reads
        // as 1990-05-01. Hour 9 and minute 5 give "9:5" with no zero padding.
        val mail = JSONObject(orderProcessingPost()!!.body)
        assertEquals("natal_chart", mail.getString("type"))
        assertEquals(uid, mail.getString("uid"))
        assertEquals("Lisbon", mail.getString("place"))
        assertEquals("1990-05-01", mail.getString("birth_date"))
        assertEquals("9:5", mail.getString("birth_time"))
        assertEquals(1, mail.getInt("astrologyId"))
        assertEquals("natal_chart_1", mail.getString("sku"))
        assertEquals("orders@mail.example", mail.getString("email_recipient"))

        // The job's tag is "astrology_" + sku. Exactly one job must exist, and it must still be
        // ENQUEUED, meaning waiting and not yet run, when checked.
        val work = WorkManager.getInstance(activity).getWorkInfosByTag("astrology_natal_chart_1").get()
        assertEquals(1, work.size)
        assertEquals(WorkInfo.State.ENQUEUED, work[0].state)
    }

    /**
     * The first half shows the menu path stopping at the store. The second half shows that a paid
     * subscription answer alone stores the tariff2 flag and the purchased sku.
     */
    @Test
    fun noAdsStopsAtTheStoreAndAPaidSubscriptionSetsItsFlag() {
        val activity = HoroscopeScreen.open()
        // imgBtnMore opens a popup menu, and chooseFromPopup then picks its "No ads" item by
        // title.
        activity.findViewById<View>(R.id.imgBtnMore).performClick()
        StartSupport.run(300)
        chooseFromPopup("No ads")
        StartSupport.run(1000)
        // No store, no product: the no-ads dialog (filled from the product) does not come.
        assertFalse(billingClient(activity)!!.isReady)
        // A dialog holding btnSubscribe is the no-ads dialog, the same one used in the next test.
        assertTrue(ShadowDialog.getShownDialogs().none { it.findViewById<View>(R.id.btnSubscribe) != null })

        // The subscription sku goes through the same listener as the natal chart order. Here the
        // checked results are a preference and App.appInstance's subscriptionBoughtPurchase.
        storeSells(activity, App.SKU_SUBSCRIPTION_TARIFF2)
        assertTrue(prefs().getBoolean("pref_subscription_is_bought_tariff2", false))
        assertEquals(App.SKU_SUBSCRIPTION_TARIFF2, App.appInstance!!.subscriptionBoughtPurchase)
    }

    /**
     * Calls the private showDialogNoAds directly with a sku, title and description. This shows the
     * dialog without product details from a store.
     */
    @Test
    fun theNoAdsDialogShowsTheProductAndSubscribeGoesToTheStore() {
        val activity = HoroscopeScreen.open()
        // The dialog as the store's product details would fill it (test code only).
        HoroscopeActivity::class.java.getDeclaredMethod("showDialogNoAds", String::class.java, String::class.java,
            String::class.java).apply { isAccessible = true }
            .invoke(activity, App.SKU_SUBSCRIPTION_MONTH1_PP, "No ads for a month", "Read without ads.")
        StartSupport.run(300)
        val dialog = HoroscopeScreen.latestDialog()!!
        assertEquals("No ads for a month", dialog.findViewById<TextView>(R.id.textTitle).text.toString())
        assertEquals("Read without ads.", dialog.findViewById<TextView>(R.id.textDescription).text.toString())

        // Subscribe closes the dialog and leaves a created but not ready billing client. The
        // availability flag reads false, and because the default passed is false, an absent key
        // also counts as not available.
        dialog.findViewById<View>(R.id.btnSubscribe).performClick()
        StartSupport.run(1000)
        assertFalse(dialog.isShowing)
        assertNotNull(billingClient(activity))
        assertFalse(billingClient(activity)!!.isReady)
        assertFalse(prefs().getBoolean("pref_subscription_month1_pp_is_available", false))
    }

    /** Picks an item of the open popup menu by its title. */
    private fun chooseFromPopup(title: String) {
        // WindowManagerGlobal's mViews holds the root view of every open window, including the
        // popup, and it is read by reflection.
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        @Suppress("UNCHECKED_CAST")
        val roots = global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<View>
        // Collects ListViews depth-first. A ListView's own children are not searched.
        fun lists(v: View): List<ListView> = when (v) {
            is ListView -> listOf(v)
            is ViewGroup -> (0 until v.childCount).flatMap { lists(v.getChildAt(it)) }
            else -> emptyList()
        }
        // Reversing the roots searches the newest windows first, so the popup's list is found
        // before any list on the activity. If no ListView exists, first throws.
        val list = roots.reversed().flatMap { lists(it) }.first()
        // Matches on the adapter item's toString. If no title matches, first throws.
        val position = (0 until list.adapter.count).first { list.adapter.getItem(it).toString() == title }
        list.performItemClick(null, position, list.adapter.getItemId(position))
    }
}
