package com.cyvitix

import android.app.Application
import android.os.HandlerThread
import app.adapters.CallbackDispatcher
import app.context.AppContextHolder
import app.ui.DataStoreHolder
import app.ui.dataStore
import com.cyvitix.audiopicker.utils.ModuleCommunicator
import com.google.firebase.FirebaseApp
import stats.ReminderStats

class AddMusicApplication : Application() {
    /** The DI container; made when a screen first needs billing. */
    val appContainer: AppContainer by lazy { AppContainer(this) }

    /** The user preferences, where the purchase flag is stored. */
    val userPreferencesRepository: DataStoreHolder by lazy { DataStoreHolder(dataStore) }

    override fun onCreate() {
        super.onCreate()
        AppContextHolder.init(this)
        FirebaseApp.initializeApp(this)
        // The audio picker hands its permission asks to the app, which tracks them.
        ModuleCommunicator.permissionObserver = CallbackDispatcher(0)
        // The daily reminder comes a day after the first start.
        ReminderStats.scheduleFirstReminder(this)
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
