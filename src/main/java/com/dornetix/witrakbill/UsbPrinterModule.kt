/*
 * Lists attached USB devices and sends base64-decoded bytes to one of them by bulk transfer on
 * endpoint 0 of interface 0. discoverUsbPrinters returns a description of each device and asks for
 * permission to use it. connectToUsbPrinter finds a device by vendor and product id, waits for
 * permission through a one-shot receiver if needed, opens a connection and calls sendPrintData.
 * targetDevice, connection and permissionGranted persist across calls, so once all three are set,
 * later calls reuse the open connection without looking at the ids they are given.
 */
package com.dornetix.witrakbill

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbDeviceConnection
import android.hardware.usb.UsbManager
import android.os.Build
import android.util.Base64
import android.util.Log

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

class UsbPrinterModule(private val reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    private val usbManager: UsbManager = reactContext.getSystemService(Context.USB_SERVICE) as UsbManager
    /**
     * Chosen by connectToUsbPrinter and kept for later calls.
     */
    private var targetDevice: UsbDevice? = null
    /**
     * Opened after permission is confirmed and reused by the direct-print branch.
     */
    private var connection: UsbDeviceConnection? = null
    /**
     * Only the one-shot receiver in connectToUsbPrinter changes this flag.
     */
    private var permissionGranted = false

    override fun getName(): String {
        return "PrinterModule"
    }

    // Broadcast receiver to handle USB permission result
    private val usbReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (ACTION_USB_PERMISSION == intent.action) {
                synchronized(this) {
                    // This receiver only logs the outcome; it changes no module state.
                    val usbDevice = intent.getParcelableExtra<UsbDevice>(UsbManager.EXTRA_DEVICE)
                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                        // Permission granted
                        Log.d(TAG, "Permission granted for device ${usbDevice?.deviceName}")
                    } else {
                        // Permission denied
                        Log.d(TAG, "Permission denied for device ${usbDevice?.deviceName}")
                    }
                }
            }
        }
    }

    init {
        // Register BroadcastReceiver for permission
        val filter = IntentFilter(ACTION_USB_PERMISSION)
        // Stays registered for the module's lifetime and is removed in invalidate.
        registerUsbReceiver(usbReceiver, filter)
    }

    // React Native calls this when its instance is destroyed or reloaded.
    override fun invalidate() {
        reactContext.unregisterReceiver(usbReceiver)
        super.invalidate()
    }

    private fun usbPermissionIntent(): PendingIntent {
        // Naming this app's package makes the broadcast explicit, so the not-exported receivers
        // below still receive it.
        val intent = Intent(ACTION_USB_PERMISSION).setPackage(reactContext.packageName)
        // From S on, a PendingIntent must declare its mutability; FLAG_MUTABLE lets the system add
        // EXTRA_DEVICE and EXTRA_PERMISSION_GRANTED to the broadcast.
        val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else 0
        // Request code 0 with the same intent yields the same PendingIntent on every call.
        return PendingIntent.getBroadcast(reactContext, 0, intent, flags)
    }

    private fun registerUsbReceiver(receiver: BroadcastReceiver, filter: IntentFilter) {
        // RECEIVER_NOT_EXPORTED exists from TIRAMISU on and stops other apps from sending this
        // action to the receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            reactContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            reactContext.registerReceiver(receiver, filter)
        }
    }

    // Method to discover USB printers
    @ReactMethod
    fun discoverUsbPrinters(promise: Promise) {
        val array = Arguments.createArray()  // Using WritableArray for React Native

        // The map is keyed by device name; with nothing attached the loop is skipped and an empty
        // array is resolved.
        val deviceList = usbManager.deviceList
        for (device in deviceList.values) {
            val deviceMap = Arguments.createMap()

            // Add device details to the map
            deviceMap.putString("deviceName", device.deviceName)
            deviceMap.putInt("vendorId", device.vendorId)
            deviceMap.putInt("productId", device.productId)
            // Either name string may be null when the device doesn't report it.
            deviceMap.putString("manufacturerName", device.manufacturerName)
            deviceMap.putString("productName", device.productName)

            // Add to array
            array.pushMap(deviceMap)

            // Request permission for the device
            val permissionIntent = usbPermissionIntent()
            // Permission is requested for every attached device, printer or not; the promise below
            // resolves without waiting for the user's answers.
            usbManager.requestPermission(device, permissionIntent)
        }

        // Resolve the promise with the array of devices
        promise.resolve(array)
    }

    // Method to connect to the USB printer and print data
    @ReactMethod
    fun connectToUsbPrinter(vendorId: Int, productId: Int, base64PrintData: String, promise: Promise) {
        // The direct-print branch runs only when a device, a connection and granted permission are
        // all present.
        if (targetDevice == null || connection == null || !permissionGranted) {
            val deviceList = usbManager.deviceList
            // Takes the first device matching both ids; null when none matches.
            targetDevice = deviceList.values.find { it.vendorId == vendorId && it.productId == productId }

            if (targetDevice == null) {
                promise.reject("Device not found", "Could not find the specified USB printer")
                return
            }

            // Request permission if not granted
            if (!permissionGranted) {
                val permissionIntent = usbPermissionIntent()
                val filter = IntentFilter(ACTION_USB_PERMISSION)
                // A new receiver is registered for each call; it and usbReceiver both get the
                // permission broadcast.
                registerUsbReceiver(object : BroadcastReceiver() {
                    override fun onReceive(context: Context?, intent: Intent?) {
                        if (intent != null && intent.action == ACTION_USB_PERMISSION) {
                            // Storing the answer lets a later call skip the permission request.
                            permissionGranted = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)
                            if (permissionGranted) {
                                // Open connection after permission granted
                                connection = usbManager.openDevice(targetDevice)
                                sendPrintData(base64PrintData, promise)
                            } else {
                                promise.reject("Permission denied", "User denied permission to access USB printer")
                            }
                        }
                        // The receiver removes itself after its first broadcast, whatever the
                        // action or outcome.
                        context?.unregisterReceiver(this)  // Unregister receiver after handling
                    }
                }, filter)

                usbManager.requestPermission(targetDevice, permissionIntent)
            } else {
                // Open connection if permission already granted
                connection = usbManager.openDevice(targetDevice)
                sendPrintData(base64PrintData, promise)
            }
        } else {
            // If connection and permission already exist, print data directly
            val printData: ByteArray = Base64.decode(base64PrintData, Base64.DEFAULT)
            // Uses endpoint 0 of interface 0 as the output endpoint, the same choice sendPrintData
            // makes.
            val endpoint = targetDevice?.getInterface(0)?.getEndpoint(0)
            if (endpoint != null) {
                // A timeout of 0 makes bulkTransfer wait with no time limit.
                val result = connection?.bulkTransfer(endpoint, printData, printData.size, 0)
                // bulkTransfer returns the number of bytes sent, or a negative value on failure.
                if (result != null && result >= 0) {
                    promise.resolve("Data sent for printing")
                } else {
                    promise.reject("Printing failed", "Failed to send data to printer")
                }
            } else {
                promise.reject("Endpoint error", "Could not get the endpoint for the USB printer")
            }
        }
    }

    // Helper function to send base64 printing data to the USB printer
    private fun sendPrintData(base64PrintData: String, promise: Promise) {
        // Base64.DEFAULT accepts line breaks in the input; malformed input makes decode throw
        // IllegalArgumentException.
        val printData: ByteArray = Base64.decode(base64PrintData, Base64.DEFAULT)  // Decode the base64 string to bytes

        // Send data to the printer via bulkTransfer
        val endpoint = targetDevice?.getInterface(0)?.getEndpoint(0)
        if (endpoint != null && connection != null) {
            // Android sends bulk data only through a claimed interface; force detaches a kernel driver.
            connection!!.claimInterface(targetDevice!!.getInterface(0), true)
            // A result of 0 or more counts as success, even if fewer bytes were sent than
            // printData holds.
            val result = connection!!.bulkTransfer(endpoint, printData, printData.size, 0)
            if (result >= 0) {
                promise.resolve("Data sent for printing")
            } else {
                promise.reject("Printing failed", "Failed to send data to printer")
            }
        } else {
            promise.reject("Connection error", "Could not establish a connection to the USB printer")
        }
    }

    companion object {
        private const val TAG = "PrinterModule"
        /**
         * Both receivers filter on this action, and usbPermissionIntent sends it with this app's
         * package.
         */
        private const val ACTION_USB_PERMISSION = "com.dornetix.witrakbill.USB_PERMISSION"
    }
}
