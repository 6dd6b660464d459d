/*
 * Shows institutions as logo tiles. The "default" entry shows a fixed add-account image and an
 * "other" label. Every other entry hides the label and loads its logo with Picasso. A tap reports
 * that entry's institution to the listener.
 */
package app.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixreren.android.R.id as ViewIds
import com.ixreren.android.R
import com.ixreren.android.models.Institution
import com.squareup.picasso.Picasso
import de.hdodenhof.circleimageview.CircleImageView

class InstitutionAdapter(private val context: Context, private val institutions: List<Institution>, val listener: (Institution) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount() = institutions.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as InstitutionViewHolder).bind(institutions[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.institution_item_adapter, parent, false)
        return InstitutionViewHolder(itemView)
    }


    inner class InstitutionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Returns null and binds nothing when the institution is null. Otherwise it returns Unit.
         */
        fun bind(institution: Institution?): Unit? {


            return institution?.let {

                if (it.id == "default"){
                    itemView.findViewById<CircleImageView>(ViewIds.logo).setImageResource(R.drawable.add_other_account)
                    itemView.findViewById<TextView>(ViewIds.other).visibility = View.VISIBLE
                }else{
                    // INVISIBLE, unlike GONE, keeps the label's space in the layout. Setting it in
                    // both branches resets recycled views.
                    itemView.findViewById<TextView>(ViewIds.other).visibility = View.INVISIBLE
                    Picasso.get().load(it.rightLogoPath).into(itemView.findViewById<CircleImageView>(ViewIds.logo))
                }

                itemView.setOnClickListener {
                    // Passes the nullable parameter, which is known to be non-null inside let.
                    listener(institution)
                }

            }
        }
    }
}
