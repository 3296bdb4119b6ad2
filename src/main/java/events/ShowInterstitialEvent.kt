package events

/** Posted on the event bus when a screen wants the landing screen to show an interstitial. */
class ShowInterstitialEvent
