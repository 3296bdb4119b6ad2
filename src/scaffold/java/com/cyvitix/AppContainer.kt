// SCAFFOLD: stands for the app's dependency container (AddMusicApplication.appContainer, missing), which the home-screen job brings in.
package com.cyvitix

import app.exposure.AppComponent

class AppContainer {
    val appComponent = AppComponent()
}
