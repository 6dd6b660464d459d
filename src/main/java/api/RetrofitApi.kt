package api

/** The Retrofit factory under the name some repositories use: ServiceFactory itself. */
typealias RetrofitApi = ServiceFactory
