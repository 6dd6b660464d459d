package dashboard

/** The dashboard screen contract under the name DashboardPresenter and DashboardFragment use. */
typealias DashboardView = app.dashboard.DashboardView
