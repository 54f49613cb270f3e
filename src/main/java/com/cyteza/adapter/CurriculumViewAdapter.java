/*
 * Feeds a two-level expandable list in which each group is a CurriculumcategoryInfo and its
 * children are the CurriculumInfo list held in the group's property 5. Group rows show property 2
 * and child rows show the child's property 3. Every row uses a freshly inflated view from the same
 * two layouts that CurriculumDetailAdapter uses. Positions past the end and a null property 5 are
 * treated as empty, giving null, zero or a row with no text.
 */
package com.cyteza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.cyteza.android.R;
import com.cyteza.model.CurriculumInfo;
import com.cyteza.model.CurriculumcategoryInfo;

import java.util.List;

public class CurriculumViewAdapter extends BaseExpandableListAdapter {

	List<CurriculumcategoryInfo> list;
	private Context mContext;

	public CurriculumViewAdapter(Context context,
			List<CurriculumcategoryInfo> list) {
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
		List<CurriculumInfo> cList = null;
		if (list.size() > groupPosition) {
			Object o = list.get(groupPosition).getProperty(5);
			if (o != null) {
				// Unchecked cast: a property 5 value that is not a List throws ClassCastException
				// here.
				cList = (List<CurriculumInfo>) o;
			}
			if (cList != null && cList.size() > childPosition) {
				strChild = cList.get(childPosition);
			}
		}
		return strChild;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Children are identified only by their position within the group.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View view = null;
		TextView my_text = null;
		LayoutInflater factory = LayoutInflater.from(mContext);
		// convertView is not reused, so every child row is inflated anew.
		view = factory.inflate(R.layout.curriculum_zitem, null);
		my_text = (TextView) view.findViewById(R.id.txt_title);
		List<CurriculumInfo> cList = null;
		if (list.size() > groupPosition) {
			Object o = list.get(groupPosition).getProperty(5);
			if (o != null) {
				cList = (List<CurriculumInfo>) o;
			}
			if (cList != null && cList.size() > childPosition) {
				String strText = cList.get(childPosition).getProperty(3)
						.toString();
				my_text.setText(strText);
			}
		}
		return view;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Returns the child list's size, or 0 when the group is past the end or has no list in
		// property 5.
		if (list.size() > groupPosition) {
			List<CurriculumInfo> cList = null;
			Object o = list.get(groupPosition).getProperty(5);
			if (o != null) {
				cList = (List<CurriculumInfo>) o;
			}
			if (cList != null) {
				return cList.size();
			}
		}
		return 0;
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
			String strText = list.get(groupPosition).getProperty(2).toString();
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
		// Reports non-empty even when there are no groups.
		return false;
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
	}

}
