/*
 * Drives one run through both modules with values given as system properties, printing each step's
 * outcome instead of asserting it.
 */
package com.dornetix.witrakbill

import android.content.Intent
import android.util.Base64
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

// The start: React Native's and the phone's part around both modules, with the input from -D options
// (see README). It pays through a UPI app, lists the attached printers and prints twice to the first.
@RunWith(RobolectricTestRunner::class)
class WitrakbillExample {

    /**
     * A missing property fails with a message that names the -D option to add.
     */
    private fun input(key: String): String = requireNotNull(System.getProperty(key)) { "-D$key is missing" }

    // "resolve: <value>" or "reject: <code>: <message>"; a promise that nothing settled yet is pending.
    private fun ReactHost.lastSettled(): String =
        settled.removeLastOrNull()?.let { "${it[0]}: " + it.drop(1).take(2).joinToString(": ") } ?: "pending"

    @Test
    fun run() {
        val host = ReactHost()

        host.upi.pay(input("upiId"), input("name"), input("amount"), input("transactionId"), input("description"), host.promise())
        val started = shadowOf(host.activity).nextStartedActivityForResult
        println("UPI link: " + started.intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)?.data)
        val answer = Intent().putExtra("response", input("response"))
        // Using the started request code matches whatever code the module chose. The result code
        // is a plain Int, such as -1 for OK.
        host.context.onActivityResult(host.activity, started.requestCode, input("resultCode").toInt(), answer)
        println("pay " + host.lastSettled())

        // printers is a comma-separated list of vendorId:productId:maker:product entries, e.g.
        // "1208:514:EPSON:TM-T82,1155:22304:Generic:POS58". An entry with fewer than four parts
        // throws.
        val printers = input("printers").split(",").map { spec ->
            val (vendorId, productId, maker, product) = spec.split(":")
            ShadowUsbPrinter.attachPrinter(vendorId.toInt(), productId.toInt(), maker, product)
        }
        host.printer.discoverUsbPrinters(host.promise())
        println("discoverUsbPrinters " + host.lastSettled())

        val printer = printers.first()
        val base64 = Base64.encodeToString(input("text").toByteArray(), Base64.NO_WRAP)
        host.printer.connectToUsbPrinter(printer.vendorId, printer.productId, base64, host.promise())
        // The answer comes after the call, as the dialog's would. toBoolean treats anything but
        // "true" (in any case) as a denial.
        host.answerPermission(printer, input("grant").toBoolean())
        println("connectToUsbPrinter " + host.lastSettled())
        println("printer received: " + ShadowUsbPrinter.received.toString(Charsets.UTF_8))
        // Prints again with no further permission answer.
        host.printer.connectToUsbPrinter(printer.vendorId, printer.productId, base64, host.promise())
        println("connectToUsbPrinter again " + host.lastSettled())
        // received is not reset between the two prints, so this shows everything both calls sent.
        println("printer received: " + ShadowUsbPrinter.received.toString(Charsets.UTF_8))
    }
}
