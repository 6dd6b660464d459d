package com.ixreren.android.api.bodies

import com.google.gson.annotations.SerializedName
import com.ixreren.android.models.NotificationPreference

/**
 * Body of PUT mobile_notification_preferences: {"notification_preferences":[…]}.
 */
data class NotificationPreferencesBody(
    @SerializedName("notification_preferences") val notificationPreferences: List<NotificationPreference>,
)
