package com.dornetix.witrakbill

import android.app.Activity
import android.content.Intent
import android.net.Uri

import com.facebook.react.bridge.ActivityEventListener
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

class UPIPaymentModule(private val reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext), ActivityEventListener {

    /**
     * Set by pay and cleared once onActivityResult or a launch failure settles it; null means no
     * payment is waiting for a result.
     */
    private var paymentPromise: Promise? = null

    init {
        // Without this registration, onActivityResult is never called, so the stored promise would
        // never settle.
        reactContext.addActivityEventListener(this)
    }

    override fun getName(): String = "UPIPayment"

    @ReactMethod
    fun pay(
        upiId: String,
        name: String,
        amount: String,
        transactionId: String,
        description: String,
        promise: Promise
    ) {
        val activity: Activity? = currentActivity
        if (activity == null) {
            promise.reject("NO_ACTIVITY", "Current Android Activity is not available")
            return
        }

        try {
            // Uri.Builder percent-encodes each query value, so spaces or ampersands in name or
            // description stay inside their parameter; amount "10.50" goes through unchanged as
            // am=10.50.
            val uri = Uri.Builder()
                .scheme("upi")
                .authority("pay")
                .appendQueryParameter("pa", upiId)
                .appendQueryParameter("pn", name)
                .appendQueryParameter("am", amount)
                .appendQueryParameter("tr", transactionId)
                .appendQueryParameter("tn", description)
                .appendQueryParameter("cu", "INR")
                .build()

            val upiIntent = Intent(Intent.ACTION_VIEW).apply { data = uri }
            // The chooser makes the user pick the payment app each time instead of reusing a
            // default handler.
            val chooser = Intent.createChooser(upiIntent, "Choose UPI Payment App")

            // Save promise so we can resolve in onActivityResult; one still pending is settled first
            paymentPromise?.reject("UPI_ERROR", "Replaced by a newer payment")
            paymentPromise = promise

            // Start the activity with a request code we can track
            activity.startActivityForResult(chooser, UPI_PAYMENT_REQUEST)

        } catch (e: Exception) {
            // Clearing here keeps a later onActivityResult from resolving a promise that this
            // catch block has already rejected.
            paymentPromise = null
            promise.reject("UPI_ERROR", e.message, e)
        }
    }

    override fun onActivityResult(activity: Activity?, requestCode: Int, resultCode: Int, data: Intent?) {
        // Results for other request codes belong to other listeners and are left alone.
        if (requestCode != UPI_PAYMENT_REQUEST) return

        val resultMap = Arguments.createMap().apply {
            putInt("resultCode", resultCode)
            if (data != null) {
                putString("response", data.getStringExtra("response"))
                putString("dataString", data.dataString)
                // Copy extras as strings
                for (key in data.extras?.keySet() ?: setOf()) {
                    try {
                        // Extras may hold any type, so each value is stored through toString, and
                        // a key whose read throws is skipped without losing the others.
                        val value = data.extras?.get(key)
                        if (value != null) putString(key, value.toString())
                    } catch (ignored: Exception) {
                    }
                }
            } else {
                putString("response", null)
                putString("dataString", null)
            }
        }

        // The promise resolves even for a cancelled or failed payment, so callers must check
        // resultCode and response.
        paymentPromise?.resolve(resultMap)
        paymentPromise = null
    }

    override fun onNewIntent(intent: Intent?) {
        // No-op
    }

    companion object {
        private const val UPI_PAYMENT_REQUEST = 1001
    }
}
