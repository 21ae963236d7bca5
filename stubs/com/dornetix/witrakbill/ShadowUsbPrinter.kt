// Stand-in for a USB printer on the phone: attachPrinter plugs one in, with one interface holding one
// bulk-out endpoint, and every connection to it keeps the bytes that bulkTransfer sends through a claimed interface.
package com.dornetix.witrakbill

import android.hardware.usb.IUsbSerialReader
import android.hardware.usb.UsbConfiguration
import android.hardware.usb.UsbConstants
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbDeviceConnection
import android.hardware.usb.UsbEndpoint
import android.hardware.usb.UsbInterface
import android.hardware.usb.UsbManager
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.ByteArrayOutputStream

@Implements(UsbDeviceConnection::class)
class ShadowUsbPrinter {

    private var claimed = false

    /**
     * Ignores both arguments and always succeeds, unlike Android, whose claimInterface returns
     * false when a claim fails.
     */
    @Implementation
    fun claimInterface(usbInterface: UsbInterface, force: Boolean): Boolean {
        claimed = true
        return true
    }

    // Like a real device, it takes bulk data only through a claimed interface.
    @Implementation
    fun bulkTransfer(endpoint: UsbEndpoint, buffer: ByteArray, length: Int, timeout: Int): Int {
        if (!claimed) return -1
        // Ignores endpoint and timeout and always takes all length bytes, whereas Android's
        // bulkTransfer can return -1 on failure.
        received.write(buffer, 0, length)
        return length
    }

    companion object {
        // What the printer has received since the last reset; Robolectric resets no shadow that a config adds.
        val received = ByteArrayOutputStream()

        fun attachPrinter(vendorId: Int, productId: Int, maker: String, product: String): UsbDevice {
            val usbInterface = UsbInterface(0, 0, "printer", UsbConstants.USB_CLASS_PRINTER, 1, 2)
            usbInterface.setEndpoints(arrayOf(UsbEndpoint(UsbConstants.USB_DIR_OUT or 1, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)))
            val configuration = UsbConfiguration(1, "default", 0, 50)
            configuration.setInterfaces(arrayOf(usbInterface))
            val usbManager = RuntimeEnvironment.getApplication().getSystemService(UsbManager::class.java)!!
            val device = UsbDevice.Builder(
                "/dev/bus/usb/001/%03d".format(usbManager.deviceList.size + 1), vendorId, productId, 0, 0, 0, maker, product, "1.0",
                arrayOf(configuration), null, false, false, false, false, false
            ).build(IUsbSerialReader.Default())
            shadowOf(usbManager).addOrUpdateUsbDevice(device, false)
            return device
        }
    }
}
