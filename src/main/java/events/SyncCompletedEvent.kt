package events

/**
 * Posted on the EventBus when a sync or a local change has finished. `type` 1 is a reload of the
 * lists, 0 a change of data; `status` tells whether it succeeded; `shouldReload` asks the dashboard
 * to fetch the user accounts again; `reloadOffline` asks for a reload from the local data.
 */
class SyncCompletedEvent @JvmOverloads constructor(
    val type: Int,
    val status: Boolean,
    val shouldReload: Boolean = false,
    val reloadOffline: Boolean = false
) {
    /** Set by a screen that ends its flow with this event. */
    var isFinished = false

    val isComplete: Boolean get() = status

    val isFailed: Boolean get() = !status

    val syncedCount: Int get() = type
}
