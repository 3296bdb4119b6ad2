package ui.editor

/** The editor that hosts the video tools panel (the add-music editor): the panel seeks its preview and hands it the cover. */
interface PlayerHost
