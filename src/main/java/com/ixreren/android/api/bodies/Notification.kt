/*
 * Wraps one NotificationRaw so that it nests under a notification key.
 */
package com.ixreren.android.api.bodies

import com.ixreren.android.models.NotificationRaw

data class Notification(
    var notification: NotificationRaw,
)
