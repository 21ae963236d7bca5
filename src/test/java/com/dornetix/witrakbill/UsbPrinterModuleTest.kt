/*
 * Checks the USB printer module against the printers that ShadowUsbPrinter attaches. Discovery
 * reports every attached device. A print to a known device first waits for the permission
 * broadcast, then sends the decoded bill bytes. An unknown device or a denied permission rejects
 * without sending anything.
 */
package com.dornetix.witrakbill

import android.util.Base64
import com.dornetix.witrakbill.ShadowUsbPrinter.Companion.attachPrinter
import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.JavaOnlyMap
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UsbPrinterModuleTest {

    private val host = ReactHost()
    /**
     * NO_WRAP keeps the base64 on one line, and the module is expected to decode it back into the
     * raw bytes "Bill 7\n".
     */
    private val bill = Base64.encodeToString("Bill 7\n".toByteArray(), Base64.NO_WRAP)

    @Test
    fun discoverListsEveryAttachedPrinter() {
        attachPrinter(1208, 514, "EPSON", "TM-T82")
        attachPrinter(1155, 22304, "Generic", "POS58")
        host.printer.discoverUsbPrinters(host.promise())

        // single() also asserts that exactly one promise settled.
        val (method, devices) = host.settled.single()
        assertEquals("resolve", method)
        assertEquals(
            setOf(
                JavaOnlyMap.of("deviceName", "/dev/bus/usb/001/001", "vendorId", 1208.0, "productId", 514.0,
                    "manufacturerName", "EPSON", "productName", "TM-T82"),
                JavaOnlyMap.of("deviceName", "/dev/bus/usb/001/002", "vendorId", 1155.0, "productId", 22304.0,
                    "manufacturerName", "Generic", "productName", "POS58")
            ),
            (devices as JavaOnlyArray).let { array -> (0 until array.size()).map(array::getMap).toSet() }
        )
    }

    @Test
    fun printAsksForPermissionOnceThenSendsTheDecodedBytes() {
        val printer = attachPrinter(1208, 514, "EPSON", "TM-T82")
        host.printer.connectToUsbPrinter(1208, 514, bill, host.promise())
        // The first call waits for the user's answer, so nothing has settled yet.
        assertEquals(emptyList<Any>(), host.settled)

        host.answerPermission(printer, granted = true)
        host.printer.connectToUsbPrinter(1208, 514, bill, host.promise())
        // The granted answer completes the first call, and the second call resolves without
        // another answer.
        assertEquals(List(2) { listOf("resolve", "Data sent for printing") }, host.settled)
        // Both prints arrive, one after the other, in one stream.
        assertEquals("Bill 7\nBill 7\n", ShadowUsbPrinter.received.toString(Charsets.UTF_8))
    }

    @Test
    fun printRejectsAnUnknownPrinterAndADeniedPermission() {
        val printer = attachPrinter(1208, 514, "EPSON", "TM-T82")
        // Product 515 matches no attached device, so this call rejects at once and asks for no
        // permission.
        host.printer.connectToUsbPrinter(1208, 515, bill, host.promise())
        host.printer.connectToUsbPrinter(1208, 514, bill, host.promise())
        host.answerPermission(printer, granted = false)

        assertEquals(
            listOf(
                listOf("reject", "Device not found", "Could not find the specified USB printer"),
                listOf("reject", "Permission denied", "User denied permission to access USB printer")
            ),
            host.settled
        )
        // Neither rejected call reaches the printer.
        assertEquals(0, ShadowUsbPrinter.received.size())
    }
}
