package app.adapters

import android.content.Context
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.elrinix.landscape.R
import java.util.ArrayList
import java.util.HashMap

class AppListAdapter(
    private val ctx: Context,
    vData: ArrayList<HashMap<String, String>>
    ) : RecyclerView.Adapter<AppListAdapter.AppViewHolder>() {

    var items: ArrayList<HashMap<String, String>> = vData

    inner class AppViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView = itemView.findViewById(R.id.image)
        val nameLabel: TextView = itemView.findViewById(R.id.lblName)

        init {
            // The listener is set once per holder and looks up adapterPosition at tap time, so it
            // follows whatever row the holder is bound to now. If no app can handle the link, the
            // exception is caught and the tap does nothing.
            itemView.setOnClickListener {
                try {
                    ctx.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + items[adapterPosition]["store_link"])
                        )
                    )
                } catch (e: ActivityNotFoundException) {
                }
            }

        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: AppViewHolder, position: Int) {
        Glide.with(ctx).load(items.get(position)["icon"]).into(holder.icon)
        holder.nameLabel.text = items[position]["name"]
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        return AppViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.row_ads, parent, false)
        )
    }

}
