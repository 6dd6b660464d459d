/*
 * Holds one card's id, position and enabled flag, turning the latter two into "index;enabled" text
 * stored under the id.
 */
package dashboard

data class DashboardItem(
    private val id: String,
    var index: Int,
    var enable: Boolean
) {
    fun serialize(): String {
        return "$index;$enable"
    }

    fun getId(): String {
        return id
    }

    override fun toString(): String {
        return "DashboardItem(id=$id, index=$index, enable=$enable)"
    }

    companion object Factory {
        /**
         * Parses "2;true" as index 2, enabled; anything other than exactly "true" means disabled,
         * a non-numeric index throws, and text without ";" throws.
         */
        fun fromString(id: String, pair: String): DashboardItem {
            val values = pair.split(";")
            return DashboardItem(
                id = id,
                index = values[0].toInt(),
                enable = values[1] == "true"
            )
        }
    }
}
