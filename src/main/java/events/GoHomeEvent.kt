package events

/** Posted on the event bus when an editor closes because the save screen's home button was pressed. */
class GoHomeEvent
