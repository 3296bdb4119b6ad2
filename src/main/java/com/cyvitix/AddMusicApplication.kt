package com.cyvitix

import android.app.Application
import android.os.HandlerThread
import app.context.AppContextHolder

class AddMusicApplication : Application() {
    val appContainer = AppContainer()

    override fun onCreate() {
        super.onCreate()
        AppContextHolder.init(this)
    }

    companion object {
        /** Background looper for waveform decoding. */
        @JvmField
        val waveThread: HandlerThread = HandlerThread("wave").apply { start() }

        /** Background looper for file and player work. */
        @JvmField
        val handlerThread: HandlerThread = HandlerThread("worker").apply { start() }
    }
}
