/*
 * The only activity: it registers the application context with AppModule, then shows AppRoot
 * inside FlockTheme as its Compose content.
 */
package com.garrera.app

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.garrera.app.ui.AppRoot
import com.garrera.app.ui.theme.FlockTheme

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The context is handed over before any screen asks for a repository.
        AppModule.init(applicationContext)
        setContent {
            FlockTheme { AppRoot() }
        }
    }
}
