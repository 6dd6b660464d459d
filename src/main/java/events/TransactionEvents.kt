package events

import com.ixreren.android.models.Transaction

/** A transaction was saved locally; screens showing it select it. */
class AddTransactionEvent(val transaction: Transaction)

/** A transaction changed (edited, paid, deleted); lists reload. */
class TransactionUpdateEvent(val transaction: Transaction)

/** A transaction of an invoice was marked paid. */
class TransactionPaidEvent(val transaction: Transaction)

/** The number of unread notification messages changed. */
class NotificationCountEvent(val count: Int)
