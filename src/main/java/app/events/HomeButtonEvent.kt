package app.events

/** Posted on the EventBus when an editor closes because the save screen's home button was pressed. */
class HomeButtonEvent
