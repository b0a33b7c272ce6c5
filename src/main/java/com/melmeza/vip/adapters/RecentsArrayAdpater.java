/*
 * Renders recent-call records as list rows, each showing a name or number, a formatted time, a
 * direction icon and a call button. getView recycles rows through a ViewHolder kept in the row's
 * tag and fills it from the RecentModel at that position. It also wires the button so that a tap
 * starts CallHandlerAct to place a VIP call to that row's number.
 */
package com.melmeza.vip.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmeza.clibrary.helpers.GenHlpr;
import com.melmeza.vip.R;
import com.melmeza.vip.activities.CallHandlerAct;
import com.melmeza.vip.hlpr.ContactNameLookupHlpr;
import com.melmeza.vip.models.RecentModel;

import java.util.Calendar;
import java.util.List;

public class RecentsArrayAdpater extends ArrayAdapter<RecentModel> {

    private static final String LOG_TAG = "RecentsArrayAdpater";

    private final Context mCtx;
    private final List<RecentModel> mRecentList;

    static class ViewHolder {
        int position;
        TextView nameNumberView;
        TextView timestampView;
        ImageView directionIconView;
        ImageButton callBtn;
    }

    public RecentsArrayAdpater(Context ctx, List<RecentModel> recentList) {
        // The -1 layout id never matters because getView is overridden and inflates its own row
        // layout; the same list is kept in mRecentList so rows can be read by position.
        super(ctx, -1, recentList);

        mCtx = ctx;
        mRecentList = recentList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        RecentModel recent = mRecentList.get(position);
        View rowView = convertView;
        // A null convertView means there is no row to recycle, so one is inflated and its child
        // views are cached in a holder stored as the tag, which later reuses read back instead of
        // calling findViewById again.
        if (rowView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.recents_frag_layout_row, parent, false);
            holder.nameNumberView = rowView.findViewById(R.id.recents_frag_layout_row_name_number);
            holder.timestampView = rowView.findViewById(R.id.recents_frag_layout_row_timestamp);
            holder.directionIconView = rowView.findViewById(R.id.recents_frag_layout_row_direction_icon);
            holder.callBtn = rowView.findViewById(R.id.recents_frag_layout_row_call_btn);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.position = position;

        // When the record carries a name, the text shown comes from a contact lookup on the
        // number, not from the stored name; with an empty name the raw number is shown.
        if (!GenHlpr.getInstance().isStrEmpty(recent.getTargetName())) {
            holder.nameNumberView.setText(ContactNameLookupHlpr.lookupContactName(mCtx, recent.getTargetNumber()));
        } else {
            holder.nameNumberView.setText(recent.getTargetNumber());
        }

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(recent.getTimestamp());
        // The pattern spells out the weekday, the month name, a two-digit day, the year and a
        // 12-hour time with AM/PM.
        holder.timestampView.setText(DateFormat.format("EEEE, MMMM dd, yyyy, h:mm a", cal.getTime()));

        if (recent.getIsIncomming()) {
            holder.directionIconView.setImageResource(R.drawable.ic_call_received_black_48dp);
        } else {
            holder.directionIconView.setImageResource(R.drawable.ic_call_made_black_48dp);
        }

        // The click listener is replaced on every bind, so a recycled row's button dials the
        // number of the row it currently shows.
        setupCallBtn(holder.callBtn, recent.getTargetNumber());

        return rowView;
    }

    private void setupCallBtn(ImageButton callBtn, final String targetNumber) {
        callBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // try to make a vip call to the target
                Intent callIntent = new Intent(RecentsArrayAdpater.this.getContext(), CallHandlerAct.class);
                callIntent.putExtra("PREFS_LAST_OUTGOING_DIALING_NUMBER", targetNumber);
                callIntent.putExtra("PREFS_DIRECT_DIAL_VIP_NUMBER_BOOLEAN", true);
                // NEW_TASK is set because the adapter's context is not known to be an activity,
                // and starting an activity from a non-activity context requires that flag.
                callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                RecentsArrayAdpater.this.getContext().startActivity(callIntent);
            }
        });
    }

}
