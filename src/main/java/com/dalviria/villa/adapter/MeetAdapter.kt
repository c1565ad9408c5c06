/*
 * Binds MeetData chat rows the same way as the luck room list, except that every row is clickable.
 * Taps for the red classic, luck and pk message types are routed to ClassicFragment.onRedClick. A
 * tap stores the row index in the shared Config.classicOpenPosition and marks the row's ad as
 * opened. A later addListData call uses that stored index to mark the same row received and may
 * append a new row. addListData therefore assumes a tap has already stored a valid position.
 */
package com.dalviria.villa.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.dalviria.villa.R
import com.dalviria.villa.animation.AnimationControl
import com.dalviria.villa.common.CommonMethods
import com.dalviria.villa.common.Config
import com.dalviria.villa.fragments.ClassicFragment
import com.dalviria.villa.model.MeetData

import org.json.JSONObject

class MeetAdapter(context: Context, data: MutableList<MeetData>) : BaseAdapter() {
    private val mContext = context
    /**
     * Reassigning this property later does not change listData, which keeps the constructor's list
     * by reference.
     */
    var data = data
    @SuppressLint("ViewHolder")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // Inflates a new view on every call without using convertView; type 1 selects the self
        // layout and other types select the others layout.
        val view: View
        if (listData[position].type == 1) {
            view = LayoutInflater.from(mContext).inflate(R.layout.self_speak_adapter, parent, false)
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.others_speak_adapter, parent, false)
        }
        val holder = ViewHolder(
                view.findViewById(R.id.list_icon),
                view.findViewById(R.id.list_user),
                view.findViewById(R.id.list_envelopes_icon),
                view.findViewById(R.id.list_envelopes_title),
                view.findViewById(R.id.list_envelopes_date))
        holder.name.text = listData[position].name
        holder.envelopes_title.text = "恭喜发财"
        holder.envelopes_date.text = listData[position].dateTime
        Glide.with(mContext).load(listData[position].icon).into(holder.icon)

        // For example, type 1 with isReceive 1 shows the opened right-hand envelope, and type 2
        // with isReceive 0 shows the closed left-hand one.
        if (listData[position].type == 1) {
            if (listData[position].isReceive == 1)
                Glide.with(mContext).load(R.drawable.senlinlangright_opend).into(holder.envelopes_icon)
            else
                Glide.with(mContext).load(R.drawable.senlinlangright).into(holder.envelopes_icon)
        } else {
            if (listData[position].isReceive == 1)
                Glide.with(mContext).load(R.drawable.senlinlangleft_opend).into(holder.envelopes_icon)
            else
                Glide.with(mContext).load(R.drawable.senlinlangleft).into(holder.envelopes_icon)
        }
        // Clearing isAdd right after starting the animation means the following redraw binds the
        // row without sliding it in again.
        if (listData[position].isAdd) {
            AnimationControl.translateFromBottom(view, "show")
            cancelAddStatus(position)
        }
        view.setOnClickListener {
            if (CommonMethods.isNotFastClick()) {
                // Stores the tapped row globally because the JSON payload below carries no
                // position; addListData reads it back to update this row.
                Config.classicOpenPosition=position
                // The payload is built before setClickStatus runs, so isOpenAd in it holds the
                // value from before this tap.
                var json = JSONObject()
                json.put("id", listData[position].id)
                json.put("rednumber", listData[position].redNumber)
                json.put("price", listData[position].account)
                json.put("nickname", listData[position].name)
                json.put("headsrc", listData[position].icon)
                json.put("isOpenAd", listData[position].isOpenAd)
                json.put("isReceive", listData[position].isReceive)
                json.put("data", listData[position].data)
                // Sets isOpenAd and redraws even for message types that match none of the branches
                // below.
                setClickStatus(position)
                // Each of the three red message types hands the same payload and the adapter's
                // context to a newly created ClassicFragment; other types get only the state
                // changes above.
                if (listData[position].messageType == Config.redClassic) {
                    var classic = ClassicFragment()
                    classic.onRedClick(json, mContext)
                }
                if (listData[position].messageType == Config.redLuck) {
                    var classicfragment = ClassicFragment()
                    classicfragment.onRedClick(json, mContext)
                }
                if(listData[position].messageType==Config.redPk)
                {
                    var classicfragment = ClassicFragment()
                    classicfragment.onRedClick(json,mContext)
                }
            }
        }

        return view
    }
    fun setClickStatus(position: Int)
    {
        this.listData[position].isOpenAd = true
        notifyDataSetChanged()
    }
    private var listData: MutableList<MeetData> = data
    override fun getCount(): Int {
        return listData.size
    }

    /**
     * Returns the position itself, not the MeetData at that position.
     */
    override fun getItem(position: Int): Any? {
        return position
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    class ViewHolder(icon: ImageView, name: TextView, envelopes_icon: ImageView, envelopes_title: TextView,
                     envelopes_date: TextView) {
        var icon: ImageView = icon
        var name: TextView = name
        var envelopes_icon: ImageView = envelopes_icon
        var envelopes_title: TextView = envelopes_title
        var envelopes_date: TextView = envelopes_date
    }

    fun cancelAddStatus(position: Int) {
        this.listData[position].isAdd = false
        notifyDataSetChanged()
    }

    /**
     * Marks the row at Config.classicOpenPosition as received, which switches it to the opened
     * envelope, then appends data if it is given. With null, only the mark and the redraw happen.
     * A stored position outside the list throws IndexOutOfBoundsException.
     */
    fun addListData(data: MeetData? = null) {
        this.listData[Config.classicOpenPosition].isReceive = 1
        if (data != null) this.listData.add(data)
        notifyDataSetChanged()
    }
}
