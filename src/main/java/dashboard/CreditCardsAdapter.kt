package dashboard

/** The dashboard card-row adapter under the name DashboardFragment uses. */
typealias CreditCardsAdapter = app.dashboard.CreditCardsAdapter
