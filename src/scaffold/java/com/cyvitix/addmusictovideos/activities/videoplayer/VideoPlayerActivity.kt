// SCAFFOLD: stands for the add-music editor, a missing screen that a later job writes (app/ui/videoplayer/*); the video picker opens it.
package com.cyvitix.addmusictovideos.activities.videoplayer

import androidx.appcompat.app.AppCompatActivity

class VideoPlayerActivity : AppCompatActivity()
