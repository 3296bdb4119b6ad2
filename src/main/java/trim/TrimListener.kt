package trim

/** Hears the AI editor's trim panel: the kept range changed and the preview should follow. */
interface TrimListener
