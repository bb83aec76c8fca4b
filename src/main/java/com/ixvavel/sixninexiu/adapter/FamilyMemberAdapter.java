/*
 * Shows family members in a sticky-header list grouped by member type, with avatar, wealth level
 * badge and nickname in each row. A row's header id is its numeric mtype, so rows of one type form
 * a single group only while the list stays ordered by type. upData keeps that order by re-sorting
 * with comparator, which puts higher mtype first. Members and group names can be appended,
 * replaced or edited in place, and each change calls notifyDataSetChanged.
 */
package com.ixvavel.sixninexiu.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.FamilyMemberInfo;
import com.ixvavel.sixninexiu.bean.FamilyMemberResult;
import com.ixvavel.sixninexiu.common.util.Utils;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FamilyMemberAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    public static final String TAG = "FamilyMemberAdapter";
    public Context mContext;
    public List<FamilyMemberInfo> members;
    public List<String> groupNameList;
    public LayoutInflater mInflater;
    public boolean isShowMorePicture;
	public FamilyMemberAdapter(Context context, FamilyMemberResult familyMemberResult, boolean isShowMorePicture) {
		mContext = context;
		this.isShowMorePicture = isShowMorePicture;
		// The member list from the result is kept by reference, so apendMembers and upData change
		// that same list.
		this.members = familyMemberResult.getData().getMember();
        mInflater = LayoutInflater.from(mContext);
        // Header text comes from each member's mTypeName, not from this list; the list is only
        // stored, extended and returned.
        groupNameList = familyMemberResult.getData().getHonor();
	}

	public void apendMembers(List<FamilyMemberInfo> members){
		this.members.addAll(members);
		notifyDataSetChanged();
	}


    public void appendGroupNames(List<String> groupNameList){
        this.groupNameList.addAll(groupNameList);
        notifyDataSetChanged();
    }

	@Override
	public int getCount() {
        return members.size();
	}
	
	public List<String> getGroupNames(){
	    return groupNameList;
    }

	@Override
	public long getHeaderId(int position) {
		// An mtype of "5" gives header id 5, and an empty or null mtype gives 0. A non-numeric
		// mtype makes parseInt throw NumberFormatException.
		String mtype = members.get(position).getMtype();
        if(!TextUtils.isEmpty(mtype)){
            return Integer.parseInt(mtype);
        }
		return 0;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		GroupViewHolder viewHolder;
		if(convertView==null){
			viewHolder=new GroupViewHolder();
			convertView =mInflater.inflate(R.layout.family_member_groupnames, parent, false);
			viewHolder.groupName=(TextView)convertView.findViewById(R.id.family_member_groupname);
            convertView.setTag(viewHolder);
		}else{
			viewHolder=(GroupViewHolder) convertView.getTag();
		}
		// The header shows the type name of the first row in its group, which is the position the
		// sticky list asks for.
		viewHolder.groupName.setText(members.get(position).getmTypeName());
		return convertView;
	}

	@Override
	public Object getItem(int position) {
		return members.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChildViewHolder viewHolder;
		if (convertView==null) {
			convertView =View.inflate(mContext, R.layout.family_member_item, null);			
			viewHolder = new ChildViewHolder();
			viewHolder.head = (ImageView) convertView.findViewById(R.id.ns_live_subscribe_avatar);
			viewHolder.grade= (ImageView) convertView.findViewById(R.id.family_member_item_grade);
			viewHolder.iconMore = (ImageView) convertView.findViewById(R.id.icon_more);
			viewHolder.name = (TextView) convertView.findViewById(R.id.family_member_item_name);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ChildViewHolder) convertView.getTag();
		}
		
		// When the flag is false the more icon is hidden; when it is true the icon keeps its
		// visibility from the layout.
		if (!isShowMorePicture) {
			viewHolder.iconMore.setVisibility(View.GONE);
		}
		
		NsApp.displayImage(viewHolder.head, members.get(position).getHeadimage());
		// Wealth and uid are passed as strings because that is what the Utils level helper takes.
		Utils.setUserLevelByIntTwo(""+members.get(position).getWealth(),viewHolder.grade, ""+members.get(position).getUid(), mContext);
		viewHolder.name.setText(members.get(position).getNickname());
		return convertView;
	}

    public static class GroupViewHolder {
        public TextView groupName;
    }

    public static class ChildViewHolder {
        public ImageView head;
        public TextView name;
        public ImageView grade;
        public ImageView iconMore;
    }

    public List<FamilyMemberInfo> getMembers(){
        return members;
    }

    /**
     * Replaces the list reference outright, so later appends go into the new list.
     */
    public void resetData(List<FamilyMemberInfo> members) {
        this.members = members;
        notifyDataSetChanged();
    }
	
	public int num = 0;
	/**
	 * Action 1 removes info, action 2 retypes info and re-sorts, and any other action first
	 * demotes every member of type "6" to type "5" and then retypes info and re-sorts. After that
	 * last branch, info is the only member that can still have type "6".
	 */
	public void upData(FamilyMemberInfo info,int aciton,String mtype, String mTypeName){
		num = 0;
        if (aciton == 1) {
            // Removal matches by equals, so info must be the same object held in the list or
            // compare equal to it.
            members.remove(info);
        } else if (aciton == 2) {
            info.setMtype(mtype);
            info.setmTypeName(mTypeName);
            System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
            Collections.sort(members,comparator);
        } else {
            for (int i = 0; i < members.size(); i++) {
                if (members.get(i).getMtype().equals("6")) {
                    FamilyMemberInfo familyInfo = members.get(i);
                    familyInfo.setMtype("5");
                    familyInfo.setmTypeName("长老");
                }

            }
            info.setMtype(mtype);
            info.setmTypeName(mTypeName);
            System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
            Collections.sort(members,comparator);
        }

		notifyDataSetChanged();
	}
	
	/**
	 * Orders by descending numeric mtype; mtypes "2", "6", "5" sort to 6, 5, 2. Collections.sort
	 * is stable, so members of equal type keep their relative order.
	 */
	public Comparator<FamilyMemberInfo> comparator = new Comparator<FamilyMemberInfo>(){
		@Override
		public int compare(FamilyMemberInfo lhs,FamilyMemberInfo rhs) {
			if(Integer.parseInt(lhs.getMtype())>Integer.parseInt(rhs.getMtype())) {
				return -1;
			}else if(Integer.parseInt(lhs.getMtype())<Integer.parseInt(rhs.getMtype())){
				return 1;
			}else {
				return 0;
			}
			
		}
	};
}
