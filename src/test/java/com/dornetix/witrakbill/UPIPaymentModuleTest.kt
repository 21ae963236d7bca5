package com.dornetix.witrakbill

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.facebook.react.bridge.JavaOnlyMap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UPIPaymentModuleTest {

    private val host = ReactHost()

    /**
     * The ampersands in the name and description check that the link encodes its values, since a
     * raw & would split the query.
     */
    private fun pay() = host.upi.pay("shop@upi", "Witrak & Sons", "99.00", "TX1", "Bill 7 & tax", host.promise())

    @Test
    fun payOpensTheUpiLinkInAChooserAndResolvesWithTheAppsAnswer() {
        pay()
        val started = shadowOf(host.activity).nextStartedActivityForResult
        // 1001 is the request code that the later onActivityResult calls are matched against.
        assertEquals(1001, started.requestCode)
        val view = started.intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_VIEW, view.action)
        val link = view.data!!
        assertEquals("upi://pay", "${link.scheme}://${link.authority}")
        assertEquals(
            listOf("shop@upi", "Witrak & Sons", "99.00", "TX1", "Bill 7 & tax", "INR"),
            listOf("pa", "pn", "am", "tr", "tn", "cu").map(link::getQueryParameter)
        )

        // txnId is put as the Int 42 and is expected back as the string "42", next to response and
        // the intent's data string.
        val answer = Intent(Intent.ACTION_VIEW, Uri.parse("upi://done")).putExtra("response", "Status=SUCCESS").putExtra("txnId", 42)
        host.context.onActivityResult(host.activity, 1001, Activity.RESULT_OK, answer)
        // The map holds numbers as doubles, so RESULT_OK (-1) appears as -1.0.
        val expected = JavaOnlyMap.of(
            "resultCode", -1.0, "response", "Status=SUCCESS", "dataString", "upi://done", "txnId", "42"
        )
        assertEquals(listOf(listOf("resolve", expected)), host.settled)
    }

    @Test
    fun payWithoutACurrentActivityRejects() {
        val host = ReactHost(resumeActivity = false)
        host.upi.pay("shop@upi", "Witrak", "1", "TX2", "Bill", host.promise())
        assertEquals(listOf(listOf("reject", "NO_ACTIVITY", "Current Android Activity is not available")), host.settled)
        // The rejection happens before anything is started.
        assertNull(shadowOf(host.activity).nextStartedActivityForResult)
    }

    @Test
    fun onlyTheFirstResultForThePaymentRequestSettlesIt() {
        pay()
        // A result for another request code, here 1002, is ignored and leaves the promise pending.
        host.context.onActivityResult(host.activity, 1002, Activity.RESULT_OK, null)
        assertEquals(emptyList<Any>(), host.settled)

        host.context.onActivityResult(host.activity, 1001, Activity.RESULT_CANCELED, null)
        // This second result for 1001 is dropped, so the promise is never settled twice.
        host.context.onActivityResult(host.activity, 1001, Activity.RESULT_OK, null)
        // With a null intent, response and dataString are null and no extra keys are added.
        val cancelled = JavaOnlyMap.of("resultCode", 0.0, "response", null, "dataString", null)
        assertEquals(listOf(listOf("resolve", cancelled)), host.settled)
    }
}
