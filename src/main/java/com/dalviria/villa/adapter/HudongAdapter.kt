/*
 * Shows HudongData entries as rows with a logo image and a name; tapping the logo opens
 * ModuleActivity with the entry's link passed as the "link" extra. Rows are inflated anew on every
 * getView call, and getItem and getItemId both return the position.
 */
package com.dalviria.villa.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.dalviria.villa.ModuleActivity
import com.dalviria.villa.R
import com.dalviria.villa.model.HudongData

class HudongAdapter(val mContext: Context, var data: List<HudongData>): BaseAdapter(){

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var view = LayoutInflater.from(mContext).inflate(R.layout.item_hudong, parent, false)
        val holder = ViewHolder(view.findViewById(R.id.logosrc))
        val img: Any
        img = data[position].imgs

        Glide.with(mContext).load(img).into(holder.logosrc)
        // The name view is looked up directly instead of through the holder.
        view.findViewById<TextView>(R.id.logo_name).text = data[position].name
        // Only the logo image is clickable, not the whole row.
        holder.logosrc.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                var intent = Intent(mContext, ModuleActivity::class.java)
                // data[position] is read at tap time, so the link comes from whatever list data
                // holds then.
                intent.putExtra("link", data[position].link)
                mContext.startActivity(intent)
            }
        })
        return view;
    }

    override fun getItem(index: Int): Any {
        return index
    }

    override fun getItemId(id: Int): Long {
        return id.toLong()
    }

    override fun getCount(): Int {
        return data.size
    }

    class ViewHolder(logosrc: ImageView){
        var logosrc = logosrc
    }
}
