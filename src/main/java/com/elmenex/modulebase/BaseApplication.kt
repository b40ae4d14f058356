package com.elmenex.modulebase

import android.app.Application

/**
 * The app's Application extends this (or sets [instance] in its onCreate) so the modules reach it.
 */
open class BaseApplication : Application() {

    companion object {
        lateinit var instance: Application
    }

    override fun onCreate() {
        super.onCreate()
        // Reading instance before this line throws UninitializedPropertyAccessException.
        instance = this
    }
}
