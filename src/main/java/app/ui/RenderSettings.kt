package app.ui

/** Settings the renderers share; the save screen touches it when it opens and closes. */
object RenderSettings
