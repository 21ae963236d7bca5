/*
 * Builds a Robolectric application, a bridge context and both modules through the real package for
 * each test, so the modules are looked up by the same names JavaScript uses.
 */
package com.dornetix.witrakbill

import android.app.Activity
import android.content.Intent
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.os.Looper
import com.facebook.react.bridge.BridgeReactContext
import com.facebook.react.bridge.Promise
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy

// Plays React Native's side for the example and the tests: the context that the app's package gets,
// the activity that React Native resumes, and the JavaScript promises: each call that settles one is noted
// in settled as its method's name ("resolve" or "reject") followed by its arguments.
class ReactHost(resumeActivity: Boolean = true) {
    val app = RuntimeEnvironment.getApplication()
    val context = BridgeReactContext(app)
    /**
     * associateBy keys each module on its name. If a module is renamed, the lookups below get null
     * and the casts fail at once.
     */
    val modules = WitrakbillPackage().createNativeModules(context).associateBy { it.name }
    val upi = modules["UPIPayment"] as UPIPaymentModule
    val printer = modules["PrinterModule"] as UsbPrinterModule
    /**
     * setup() takes the activity through create, start and resume, so it is ready to start other
     * activities.
     */
    val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    val settled = mutableListOf<List<Any?>>()

    init {
        // Without onHostResume the context has no current activity, which is the case the
        // NO_ACTIVITY test needs.
        if (resumeActivity) context.onHostResume(activity)
        // received is one companion stream shared by every test, so each new host clears it first.
        ShadowUsbPrinter.received.reset()
    }

    /**
     * Every Promise method is answered the same way and returns null, which suits its void
     * methods.
     */
    fun promise(): Promise = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(Promise::class.java)) { _, method, args ->
        settled += listOf(method.name, *args)
        null
    } as Promise

    // The user's answer to Android's USB permission dialog, as the USB service broadcasts it.
    fun answerPermission(device: UsbDevice, granted: Boolean) {
        app.sendBroadcast(
            Intent("com.dornetix.witrakbill.USB_PERMISSION").setPackage(app.packageName)
                .putExtra(UsbManager.EXTRA_DEVICE, device)
                .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, granted)
        )
        // Robolectric delivers the broadcast on the main looper. Idling it runs the receiver
        // before this returns, so callers can check settled right away.
        shadowOf(Looper.getMainLooper()).idle()
    }
}
