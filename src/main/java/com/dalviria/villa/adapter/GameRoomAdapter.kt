/*
 * Lists PartData rooms as rows with a background image and an entry-cost label. Tapping a row
 * packs id, type and account into JSON and, depending on whether type equals Config.redPk or
 * Config.redLuck, passes it to toPrentActivity on a new PkFragment or LuckFragment. PkFragment
 * also receives the view given to this adapter's constructor; any other type does nothing on
 * click.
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
import com.dalviria.villa.common.Config
import com.dalviria.villa.fragments.LuckFragment
import com.dalviria.villa.fragments.PkFragment
import com.dalviria.villa.model.PartData

import org.json.JSONObject

/**
 * mView is held only to be forwarded to PkFragment when a matching row is tapped.
 */
class GameRoomAdapter(private val mActivity: Activity, private val mContext: Context, var data: List<PartData>, private val mView: View): BaseAdapter(){

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var view = LayoutInflater.from(mContext).inflate(R.layout.list_part_item, parent, false)
        val holder = ViewHolder(view.findViewById(R.id.bg_img), view.findViewById(R.id.account))

        // E.g. an account of 100 shows "入场金豆：100".
        holder.account.text = "入场金豆："+data[position].account
        Glide.with(mContext).load(data[position].bgImg).into(holder.bgImg)
        // The listener sits on the whole row, so a tap anywhere on it starts the room flow.
        view.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                var json = JSONObject()
                json.put("id", data[position].id)
                json.put("type", data[position].type)
                json.put("account", data[position].account)
                // Types matching neither constant fall through both branches, so the built JSON is
                // discarded.
                if(data[position].type == Config.redPk){
                    PkFragment().toPrentActivity(json, mContext, mActivity, mView)
                }else if(data[position].type == Config.redLuck){
                    LuckFragment().toPrentActivity(json,mContext,mActivity)
                }

            }
        })
        return view
    }

    override fun getItem(position: Int): Any {
        return position
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return data.size
    }

    class ViewHolder(bgImg: ImageView, account: TextView){
        var bgImg = bgImg
        var account = account
    }

}
