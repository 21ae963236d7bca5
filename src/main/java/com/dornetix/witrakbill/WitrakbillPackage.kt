/*
 * Registers the app's native code with React Native. Each call builds fresh module instances for
 * the given context, and no native views are offered.
 */
package com.dornetix.witrakbill

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

// Hands both native modules to React Native, which finds them by name: "UPIPayment" and "PrinterModule".
class WitrakbillPackage : ReactPackage {

    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
        listOf(UPIPaymentModule(reactContext), UsbPrinterModule(reactContext))

    /**
     * An empty list means the package adds no native UI components.
     */
    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> = emptyList()
}
