package routing

/** A screen that opens the app's features by route (`amtv://feature/<route>`, the `route` extra): the landing screen. */
interface RouteListener
