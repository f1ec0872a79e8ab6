package com.brisavel.sabotage

import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's run command (`mvn -B test -Dtest=AppRun`, left out of the test run): starts the
 * backend stand-in and the app, follows it to the screen it reaches, and saves a screenshot of that
 * screen to target/app-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppRun : AppTest() {
    @Test fun run() {
        val main = startApp()
        waitFor { main.supportFragmentManager.primaryNavigationFragment?.childFragmentManager?.primaryNavigationFragment }
        val settled = System.currentTimeMillis() + 3000   // let the screen load its data
        waitFor { System.currentTimeMillis() > settled }
        val root = main.window.decorView
        val shot = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(shot))
        File("target/app-screen.png").outputStream().use { shot.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("AppRun: ${main.javaClass.simpleName} showing ${main.supportFragmentManager.primaryNavigationFragment
            ?.childFragmentManager?.primaryNavigationFragment?.javaClass?.simpleName}; screenshot in target/app-screen.png")
    }
}
