package app.filter.ui

/**
 * What the filter rows ask the filter panel: a locked filter of category [position] tapped (premium:
 * [onCategoryClicked], pro: [onPageChanged]; both offer the unlock or the paywall), whether a category's filters
 * were unlocked by an ad ([onCategoryLongClick]) and whether the user is premium ([isUnlocked]).
 */
interface FilterListener {
    fun onCategoryClicked(position: Int)

    fun onPageChanged(position: Int)

    fun onCategoryLongClick(position: Int): Boolean

    fun isUnlocked(): Boolean
}
