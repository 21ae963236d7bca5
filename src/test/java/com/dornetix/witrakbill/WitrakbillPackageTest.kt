/*
 * Checks that the package registers exactly the two modules, in this order, under the names
 * JavaScript looks them up by.
 */
package com.dornetix.witrakbill

import com.facebook.react.bridge.BridgeReactContext
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class WitrakbillPackageTest {

    @Test
    fun packageHandsBothModulesToReactNativeByName() {
        val modules = WitrakbillPackage().createNativeModules(BridgeReactContext(RuntimeEnvironment.getApplication()))
        assertEquals(listOf("UPIPayment", "PrinterModule"), modules.map { it.name })
    }
}
