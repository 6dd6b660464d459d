package base

/**
 * Marker for the screen contracts (DashboardView, OverviewView, InvoiceView) that presenters
 * attach to.
 */
interface BaseView
