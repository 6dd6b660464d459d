/*
 * Screen contract that InstitutionPresenter drives: progress, country, an institution list or a
 * single institution, the layout switch and connection errors.
 */
package app.institutions

import com.ixreren.android.models.Country
import com.ixreren.android.models.Institution

interface InstitutionsView {

    fun hideProgress()

    fun showCountry(country: Country)

    fun showInstitutions(institutions: List<Institution>)

    fun showInstitution(institution: Institution)

    fun showConnectionError(noNetwork: Boolean)

    fun showListLayout()

}
