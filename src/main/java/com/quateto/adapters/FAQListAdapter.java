/*
 * Expandable list adapter in which each FAQ is one group whose single child is its answer. Group
 * views show the trimmed question, a plus or minus icon by expanded state, and a divider that is
 * visible only when collapsed. The child view shows the trimmed answer. Both views reuse
 * convertView when it is given and inflate a layout otherwise.
 */
package com.quateto.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quateto.R;
import com.quateto.models.FaqModel;

import java.util.ArrayList;
import java.util.List;

public class FAQListAdapter extends BaseExpandableListAdapter {
    /**
     * Copy of the list passed to the constructor, so later adds or removals on the caller's list
     * do not reach the adapter.
     */
    private List<FaqModel.Faq> arrFaqs = new ArrayList<>();
    private Context activity;

    public FAQListAdapter(Context activity, List<FaqModel.Faq> arrFaqs) {
        this.activity = activity;
        this.arrFaqs.addAll(arrFaqs);
    }

    // Get data
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the whole Faq for the group and ignores childPosition, since each group has
        // exactly one child.
        return this.arrFaqs.get(groupPosition);
    }


    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // With one child per group, this is 0 for every valid call.
        return childPosition;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        FaqModel.Faq faq = this.arrFaqs.get(groupPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so layout params from the row's root are not applied
            // against the list.
            convertView = infalInflater.inflate(R.layout.row_faq_detail, null);
        }

        TextView tvGroupAns = convertView.findViewById(R.id.row_faq_detail_tv_grp_ans);
        // getAnswer must be non-null; trim drops leading and trailing whitespace from the text.
        tvGroupAns.setText(faq.getAnswer().trim());
        return convertView;
    }


    @Override
    public int getChildrenCount(int groupPosition) {
        return 1;
    }


    @Override
    public Object getGroup(int groupPosition) {
        return this.arrFaqs.get(groupPosition);
    }


    @Override
    public int getGroupCount() {
        return this.arrFaqs.size();
    }


    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }


    @SuppressLint("InflateParams")
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        FaqModel.Faq faq = this.arrFaqs.get(groupPosition);

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.row_faq_question, null);
        }

        TextView tvGroupQue = convertView.findViewById(R.id.row_faq_que_tv_grp_que);
        tvGroupQue.setText(faq.getQuestion().trim());

        ImageView imgGroupView = convertView.findViewById(R.id.row_fq_que_tv_grp_ind);
        View view_div = convertView.findViewById(R.id.row_faq_que_divide);

        // Icon and divider are both set on every call, so a recycled view never keeps the other
        // state's look.
        if (isExpanded) {
            imgGroupView.setImageResource(R.mipmap.icon_minus);
            view_div.setVisibility(View.INVISIBLE);
        } else {
            imgGroupView.setImageResource(R.mipmap.icon_plus);
            view_div.setVisibility(View.VISIBLE);
        }
        return convertView;
    }


    @Override
    public boolean hasStableIds() {
        return false;
    }


    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


}
