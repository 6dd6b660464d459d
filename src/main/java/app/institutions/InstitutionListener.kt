/*
 * Callback that receives each full or filtered institution list to display.
 */
package app.institutions

import com.ixreren.android.models.Institution

interface InstitutionListener {

    fun onInstitutionsChanged(institutions: List<Institution>)

}
