package com.quateto.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quateto.R;
import com.quateto.models.CityModel;
import com.quateto.models.StateModel;
import com.quateto.utils.Constants;

import java.util.List;

/**
 * This adapter class is to show States and Cities list in Drop Down Menu. This is a custom adapter class which
 * shows the name of a state or city model in each row.
 */
class StateCitySpinnerAdapter extends ArrayAdapter {

    private LayoutInflater layoutInflater;
    private int spinnerType;

    /**
     * textViewResourceId goes to ArrayAdapter, but rows are actually inflated from
     * row_state_city_spinner in rowview.
     */
    public StateCitySpinnerAdapter(Context context, int textViewResourceId, List<?> objects, int spinnerType) {
        super(context, textViewResourceId, objects);
        layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.spinnerType = spinnerType;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // The closed spinner and its dropdown share one row layout.
        return rowview(convertView, position);
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        return rowview(convertView, position);
    }

    @SuppressLint("InflateParams")
    private View rowview(View convertView, int position) {
        ViewHolder holder;
        View rowview = convertView;
        if (rowview == null) {
            holder = new ViewHolder();
            // No parent is passed, so the row root's layout params are ignored. The lint warning
            // is suppressed for this.
            rowview = layoutInflater.inflate(R.layout.row_state_city_spinner, null, false);
            holder.txtName = (TextView) rowview.findViewById(R.id.txtName);
            rowview.setTag(holder);
        } else {
            holder = (ViewHolder) rowview.getTag();
        }
        // The name stays empty for a null item or a spinnerType other than 0 (state) or 1 (city).
        String name = "";
        Object object = getItem(position);

        switch (spinnerType) {
            case Constants.STATE_SPINNER_TYPE:
                StateModel stateModel = (StateModel) object;
                if (stateModel != null) {
                    name = stateModel.getName();
                }
                break;
            case Constants.CITY_SPINNER_TYPE:
                CityModel cityModel = (CityModel) object;
                if (cityModel != null) {
                    name = cityModel.getName();
                }
                break;
        }

        holder.txtName.setText(name);

        return rowview;
    }

    /**
     * A information holder class which holds the view(s) to which the row data is to be added or set.
     */
    private class ViewHolder {
        TextView txtName;
    }
}
