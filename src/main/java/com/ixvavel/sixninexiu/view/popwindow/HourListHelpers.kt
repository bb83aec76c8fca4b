package com.ixvavel.sixninexiu.view.popwindow

import android.content.Context
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.ixvavel.sixninexiu.R
import com.ixvavel.sixninexiu.bean.HourListBean
import com.ixvavel.sixninexiu.view.ColorFlipPagerTitleView
import com.ixvavel.sixninexiu.view.magicindicator.FragmentContainerHelper
import com.ixvavel.sixninexiu.view.magicindicator.buildins.UIUtil
import com.ixvavel.sixninexiu.view.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import com.ixvavel.sixninexiu.view.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import com.ixvavel.sixninexiu.view.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import com.ixvavel.sixninexiu.view.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import com.loopj.android.http.TextHttpResponseHandler
import cz.msebera.android.httpclient.Header

/** One rank request of the popup: the answer (or none) fills the page that asked for it. */
class RankListCallback(private val popWindow: HourListPopWindow, private val rankType: String,
                       private val rid: String, private val position: Int) : TextHttpResponseHandler() {

    override fun onSuccess(statusCode: Int, headers: Array<out Header>?, responseString: String?) {
        popWindow.refershData(HourListBean.objectFromData(responseString), responseString, rankType, rid, position)
    }

    override fun onFailure(statusCode: Int, headers: Array<out Header>?, responseString: String?, throwable: Throwable?) {
        popWindow.refershData(null, responseString, rankType, rid, position)
    }
}

/** The popup's tab titles (hour, day, week); a tap turns the popup's pager to that page. */
class RankTitleAdapter(private val popWindow: HourListPopWindow, private val titles: List<String>) : CommonNavigatorAdapter() {

    override fun getCount(): Int = titles.size

    override fun getTitleView(context: Context, index: Int): IPagerTitleView {
        val titleView = ColorFlipPagerTitleView(context)
        titleView.text = titles[index]
        titleView.textSize = 15f
        titleView.setNormalColor(context.resources.getColor(R.color.hall_tab_selece_textcolor))
        titleView.setSelectedColor(context.resources.getColor(R.color.attention_list_live_red))
        titleView.setOnClickListener {
            popWindow.contentView?.findViewById<ViewPager>(R.id.mbvoice_hourlist_pager)?.currentItem = index
        }
        return titleView
    }

    override fun getIndicator(context: Context): IPagerIndicator {
        val indicator = LinePagerIndicator(context)
        indicator.setMode(2)
        indicator.setLineWidth(UIUtil.dip2px(context, 16.0).toFloat())
        indicator.setLineHeight(UIUtil.dip2px(context, 3.0).toFloat())
        indicator.setColors(context.resources.getColor(R.color.attention_list_live_red))
        return indicator
    }
}

/** Moves the tab indicator with the pager. */
class HelperPageListener(private val helper: FragmentContainerHelper) : ViewPager.OnPageChangeListener {

    override fun onPageSelected(position: Int) {
        helper.handlePageSelected(position)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageScrollStateChanged(state: Int) {
    }
}
