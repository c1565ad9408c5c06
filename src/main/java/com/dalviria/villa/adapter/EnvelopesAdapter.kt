/*
 * Renders EnvelopeData entries as list rows showing a Glide-loaded icon, a name, a date and an
 * amount. A separate badge image is shown only for entries whose isBest equals 1. Rows are
 * inflated fresh on each getView call, and getItem and getItemId both return the position.
 */
package com.dalviria.villa.adapter

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.dalviria.villa.R
import com.dalviria.villa.model.EnvelopeData

class EnvelopesAdapter(private val mActivity: Activity, private val mContext: Context, var data: List<EnvelopeData>): BaseAdapter(){

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var view = LayoutInflater.from(mContext).inflate(R.layout.list_envelope, parent, false)
        val holder = ViewHolder(view.findViewById(R.id.icon_list), view.findViewById(R.id.name), view.findViewById(R.id.date), view.findViewById(R.id.account), view.findViewById(R.id.is_best))
        Glide.with(mContext).load(data[position].icon).into(holder.icon)
        // The amount is wrapped as a signed label, e.g. an account of 50 gives "+50元宝".
        holder.account.text = "+"+data[position].account+"元宝"
        holder.name.text = data[position].name
        holder.date.text = data[position].date
        // Only this branch changes the badge; because each row is newly inflated, rows that fail
        // the check keep whatever visibility the layout declares, with no reset needed.
        if(data[position].isBest!=null&&data[position].isBest==1){
            holder.bestIcon.visibility = View.VISIBLE
        }
        return view
    }

    /**
     * Returns the position itself rather than the EnvelopeData entry.
     */
    override fun getItem(position: Int): Any {
        return position;
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return data.size
    }

    class ViewHolder(icon: ImageView, name: TextView, date: TextView, account: TextView, bestIcon: ImageView){
        var icon = icon
        var name = name
        var date = date
        var account = account
        var bestIcon = bestIcon
    }
}
