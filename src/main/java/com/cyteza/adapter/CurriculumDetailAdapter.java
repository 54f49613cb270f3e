/*
 * Feeds a two-level expandable list in which each group is a CurriculumchapterInfo and its
 * children are the CurriculumdetailInfo list held in the group's property 6. Group rows show
 * property 3 and child rows show the child's property 6, each in a freshly inflated layout. The
 * group and child lookups check positions against list sizes and treat a null property 6 as no
 * children. Positions past the end therefore give null, zero or a row with no text.
 */
package com.cyteza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.cyteza.android.R;
import com.cyteza.model.CurriculumchapterInfo;
import com.cyteza.model.CurriculumdetailInfo;

import java.util.List;

public class CurriculumDetailAdapter extends BaseExpandableListAdapter {

	List<CurriculumchapterInfo> list;
	private Context mContext;

	public CurriculumDetailAdapter(Context context,
			List<CurriculumchapterInfo> list) {
		mContext = context;
		this.list = list;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		Object strChild = null;
		List<CurriculumdetailInfo> cList = null;
		if (list.size() > groupPosition) {
			Object o = list.get(groupPosition).getProperty(6);
			if (o != null) {
				// Unchecked cast: a property 6 value that is not a List throws ClassCastException
				// here.
				cList = (List<CurriculumdetailInfo>) o;
			}
			if (cList != null && cList.size() > childPosition) {
				strChild = cList.get(childPosition);
			}
		}
		return strChild;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions and hasStableIds returns false, so ids carry no meaning across
		// data changes.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View view = null;
		TextView my_text = null;
		LayoutInflater factory = LayoutInflater.from(mContext);
		// convertView is ignored, so a new curriculum_zitem view is inflated for every child on
		// every call.
		view = factory.inflate(R.layout.curriculum_zitem, null);
		my_text = (TextView) view.findViewById(R.id.txt_title);
		List<CurriculumdetailInfo> cList = null;
		if (list.size() > groupPosition) {
			CurriculumchapterInfo info = list.get(groupPosition);
			Object o = info.getProperty(6);
			if (o != null) {
				cList = (List<CurriculumdetailInfo>) o;
			}
			if (cList != null && cList.size() > childPosition) {
				String strText = cList.get(childPosition).getProperty(6)
						.toString();
				my_text.setText(strText);
			}
		}
		return view;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Stays 0 for a group past the end or for a group whose property 6 is null.
		int number = 0;
		if (list.size() > groupPosition) {
			List<CurriculumdetailInfo> cList = null;
			Object o = list.get(groupPosition).getProperty(6);
			if (o != null) {
				cList = (List<CurriculumdetailInfo>) o;
			}
			if (cList != null) {
				number = cList.size();
			}
		}
		return number;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.size() > groupPosition ? list.get(groupPosition) : null;
	}

	@Override
	public int getGroupCount() {
		return list.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View view = null;
		TextView my_text = null;
		LayoutInflater factory = LayoutInflater.from(mContext);
		view = factory.inflate(R.layout.curriculum_item, null);
		my_text = (TextView) view.findViewById(R.id.txt_title);
		if (list.size() > groupPosition) {
			String strText = list.get(groupPosition).getProperty(3).toString();
			my_text.setText(strText);
		}
		return view;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public boolean isEmpty() {
		// Always reports non-empty, even when the list holds no groups.
		return false;
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
	}

}
