package events

/** Posted on the event bus when the user went home from the save screen, so the editors behind it close. */
class CloseEditorEvent
