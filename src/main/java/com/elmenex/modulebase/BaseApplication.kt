package com.elmenex.modulebase

import android.app.Application

/**
 * The app's Application extends this (or sets [getInstance] in its onCreate) so the modules reach it.
 */
open class BaseApplication : Application() {

    companion object {
        lateinit var getInstance: Application
    }

    override fun onCreate() {
        super.onCreate()
        getInstance = this
    }
}
