// SCAFFOLD: stands for src/main/java/kgs/com/promobannerlibrary/PromotionRecyclerViewManager.java until it builds (UiUpdateTask's last branch).
package kgs.com.promobannerlibrary

class PromotionRecyclerViewManager {
    companion object {
        @JvmStatic
        fun autoScroll(manager: PromotionRecyclerViewManager, position: Int) {}
    }
}
