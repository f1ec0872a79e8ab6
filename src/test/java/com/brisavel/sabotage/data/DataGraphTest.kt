/*
 * Robolectric creates the application, which starts Koin before the test body runs. The test
 * collects the distinct primary types of the registered definitions and resolves each one, so a
 * definition with a missing dependency throws. stopKoin after each test lets the next application
 * start Koin again.
 */
package com.brisavel.sabotage.data

import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

/** The Koin graph SuperNaturalApp starts: every definition in it can be built. */
@RunWith(RobolectricTestRunner::class)
class DataGraphTest {

    @After fun stopApp() = stopKoin()

    @OptIn(KoinInternalApi::class)
    @Test fun everyDefinitionResolves() {
        val koin = GlobalContext.get()
        val types = koin.instanceRegistry.instances.values.map { it.beanDefinition.primaryType }.distinct()
        // Guards against an empty or partial graph passing trivially.
        assertTrue(types.size > 30)
        types.forEach { type -> koin.get<Any>(type, null, null) }
    }
}
