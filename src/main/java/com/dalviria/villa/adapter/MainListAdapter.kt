/*
 * Shows the main menu entries, picking one of two icons by title. On tap it opens
 * SquareListActivity with the entry's id and title as extras. Before launching, it writes a room
 * type derived from the title into the global Config.roomType.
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
import com.dalviria.villa.R
import com.dalviria.villa.SquareListActivity
import com.dalviria.villa.common.CommonMethods
import com.dalviria.villa.common.Config
import com.dalviria.villa.model.MainData

class MainListAdapter(context: Context, list: List<MainData>) : BaseAdapter() {
   var data = list
   var mContext = context
   override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {

      // Inflates a new row on every call and does not use convertView.
      val view = LayoutInflater.from(mContext).inflate(R.layout.list_main, parent, false)
      val holder = ViewHolder(
              view.findViewById(R.id.list_icon),
              view.findViewById(R.id.list_title),
              view.findViewById(R.id.list_remark))
      // A title equal to this literal gets main1; every other title, including unexpected ones,
      // gets main2.
      if(data[position].title=="手气专场")
         Glide.with(mContext).load(R.drawable.main1).into(holder.icon)
      else
         Glide.with(mContext).load(R.drawable.main2).into(holder.icon)

      holder.title.text = data[position].title
      holder.remark.text = data[position].remark

      view.setOnClickListener {
         if (CommonMethods.isNotFastClick()) {
            var intent = Intent(mContext, SquareListActivity::class.java)
            intent.putExtra("id", data[position].id)
            intent.putExtra("title", data[position].title)
            // A title equal to this literal gives room type 2 and any other title gives 1; the
            // value is written before startActivity runs.
            if(data[position].title=="经典专场") Config.roomType=2 else Config.roomType=1
            mContext.startActivity(intent)
         }
      }
      return view
   }

   /**
    * Returns the position itself, not the MainData at that position.
    */
   override fun getItem(position: Int): Any {
      return position
   }

   override fun getItemId(position: Int): Long {
      return position.toLong()
   }

   override fun getCount(): Int {
      return data.size
   }

   class ViewHolder(icon: ImageView, title: TextView, remark: TextView) {
      var icon: ImageView = icon
      var title: TextView = title
      var remark: TextView = remark
   }

}
