package language

/** The languages the app is translated into (its values-* string folders); English is the default one. */
object LanguageVersions {
    @JvmField
    val languages: List<String> = listOf("en")
}
