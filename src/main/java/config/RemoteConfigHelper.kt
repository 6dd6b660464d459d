/*
 * Wraps the app-wide Firebase Remote Config instance. It applies fetch settings and in-app
 * defaults when constructed, and until an activation succeeds, reads return those defaults.
 * fetchConfig fetches, activates and then runs a callback. activate applies what an earlier fetch
 * brought and starts a new background fetch.
 */
package config

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings

class RemoteConfigHelper {

   /**
    * getInstance returns one shared instance, so every helper writes its settings and defaults
    * into the same object.
    */
   val remoteConfig: FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()

    /** The same instance under the names some screens use. */
    val config: FirebaseRemoteConfig get() = remoteConfig

    @JvmName("remoteConfigOf") fun getRemoteConfig(): FirebaseRemoteConfig = remoteConfig

    /**
     * Values served for each key until fetched values are activated; two entries hold JSON
     * documents as plain strings.
     */
    private val defaults: Map<String, Any> = mapOf(
        "iap_products_ids" to "{\"monthly\":\"premium_monthly\",\"yearly\":\"premium_yearly_v2\",\"yearlyPromo\":\"yearly_super_promo\",\"yearlyPromo30\":\"premium_yearly_promo_30\",\"yearlyPromo40\":\"premium_yearly_promo_40\",\"yearlyPromo50\":\"premium_yearly_promo_50\",\"yearlyPromo60\":\"premium_yearly_promo_60\",\"lifetime\":\"organizze_lifetime\",\"semiannual\":\"premium_semiannual_v1\"}",
        "free_trial_after_sign_in" to false,
        "free_trial_subscription" to "premium_yearly_promo",
        "free_trial_subscription_yearly" to "premium_yearly_promo",
        "free_trial_screen" to "A",
        "promotion_screen_ids" to "{\"promotionDataInicial\":\"2021-01-01\",\"promotionDataFinal\":\"2021-01-02\",\"promotionTitulo\":\"Nova promoção disponivel\",\"promotionImageTop\":\"\",\"promotionTextInformation\":\"\",\"promotionTextDetails\":\"\",\"promotionPlan\":\"ANUAL\",\"promotionColorGradStartHex\":\"#1B7C4B\",\"promotionColorGradEndHex\":\"#30CC7C\"}"
    )

    init {
        val settings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(3600L)
            .build()
        remoteConfig.setConfigSettingsAsync(settings)
        remoteConfig.setDefaultsAsync(defaults)
    }

    fun fetchConfig(onCompleteListener: () -> Unit) {
        // Passing 600 overrides the 3600-second setting for this call only, so values fetched less
        // than ten minutes ago are reused.
        val cacheExpiration: Long = 600 // seconds
        remoteConfig.fetch(cacheExpiration).addOnCompleteListener(object : OnCompleteListener<Void> {
            override fun onComplete(task: Task<Void>) {
                // onComplete fires on failure as well as success, so activation and the caller's
                // callback run either way; after a failed fetch only earlier fetched or default
                // values are active.
                remoteConfig.activate()
                onCompleteListener()
            }
        })
    }

    fun activate() {
        remoteConfig.activate()
        // Starts a fetch without waiting; its results take effect only at the next activation.
        remoteConfig.fetch()
    }
}
