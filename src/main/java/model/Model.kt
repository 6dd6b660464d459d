package model

/** The data-model base class under its other name. */
typealias Model = com.ixreren.android.models.Model
