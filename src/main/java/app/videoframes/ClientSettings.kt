package app.videoframes

/** The frame extractor's decoder could not be set up; the decode loop then reads frames with the retriever. */
class ClientSettings(message: String?, cause: Throwable?) : Exception(message, cause)
