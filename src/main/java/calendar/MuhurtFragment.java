/*
 * Shows one month of calendar entries as a scrolling list, where each entry is a HashMap of
 * strings such as day, month, year, event name and event type. The constructor stores the page's
 * inputs in fields and in the arguments bundle, onCreate reads them back, and onCreateView hands
 * the list to the nested adapter. When the filter tag contains "Rahu" and the first row falls in
 * the current month and year, the list scrolls to today's row. The adapter picks one of two row
 * layouts per entry and, for rahukaal entries, colours today's card.
 */
package calendar;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import com.obnetra.hariomindia.R;

public class MuhurtFragment extends Fragment {

    RecyclerView recyclerView;
    Context context;
    int monthIndex=0;
    /**
     * Position the list scrolls to; only values above zero cause a scroll, so 0 leaves the list at
     * its top.
     */
    int todayIndex=0;
    String filter ="";
    /**
     * Each element is read as a HashMap of string keys to string values, one per row.
     */
    ArrayList<Object> items;

    /**
     * Fields are set here for direct use, and onCreate later overwrites them with the same values
     * from the arguments.
     */
    public MuhurtFragment(int monIndex,ArrayList<Object> arr,int today,String tag)
    {
        this.monthIndex = monIndex;
        this.items = arr;
        this.todayIndex=today;
        this.filter=tag;
        // Kept in the arguments too, so a page the FragmentManager re-creates (rotation, process
        // death) through the no-argument constructor gets the same month back.
        Bundle args = new Bundle();
        args.putInt("monthIndex", monIndex);
        args.putSerializable("items", arr);
        args.putInt("todayIndex", today);
        args.putString("filter", tag);
        setArguments(args);
    }

    /**
     * Leaves the field defaults; onCreate fills them from the arguments bundle when one was set.
     */
    public MuhurtFragment() {
    }
    private CalendarAdapter adapter;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields keep whatever the constructor left, including a null list
        // for this constructor.
        Bundle args = getArguments();
        if (args != null) {
            monthIndex = args.getInt("monthIndex");
            // The cast is unchecked; the adapter later casts every element to HashMap, so the list
            // must hold only maps.
            items = (ArrayList<Object>) args.getSerializable("items");
            todayIndex = args.getInt("todayIndex");
            filter = args.getString("filter");
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's host attaches the returned view itself.
        View v = inflater.inflate(R.layout.fragment_calendar_muhurt, container, false);
        context = getContext();
        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerCFestival);
        // The adapter reads rows from the same list object the fragment holds.
        adapter = new CalendarAdapter(context, items);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        // a month without entries says so, while the other months keep the screen open
        v.findViewById(R.id.txtNoData).setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);


        // When the list shows the current month, scroll to today's row
        if(filter.contains("Rahu") && !items.isEmpty()) {
            // Today is split into zero-padded strings, so day 5 of month 3 becomes "05" and "03",
            // matching the row keys.
            Date c = Calendar.getInstance().getTime();

            SimpleDateFormat df = new SimpleDateFormat("dd");
            SimpleDateFormat df1 = new SimpleDateFormat("MM");
            SimpleDateFormat df2 = new SimpleDateFormat("yyyy");
            String formattedDate = df.format(c);
            String formattedDate1 = df1.format(c);
            String formattedDate2 = df2.format(c);


            // The first row alone decides which month and year the whole list covers. An empty
            // list skips this block.
            String day = (String) ((HashMap) items.get(0)).get("dayNumber");
            String month = (String) ((HashMap) items.get(0)).get("monthNumber");
            String year = (String) ((HashMap) items.get(0)).get("yearNumber");


            // This treats row n as day n+1 of the month, so today "07" gives index 6; a list not
            // ordered from day one would land on the wrong row.
            if (month.equals(formattedDate1) && year.equals(formattedDate2)) {
                todayIndex = Integer.parseInt(formattedDate) - 1;

            }
            // When the month or year differs, the index passed to the constructor is used instead;
            // an index of 0 needs no scroll.
            if (todayIndex > 0) {
                recyclerView.scrollToPosition(todayIndex);

            }
        }
        return v;
    }

    /**
     * Static nested adapter, so it gets the Context through its constructor rather than from the
     * fragment.
     */
    static class CalendarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Today's date is captured once, when the adapter is built, and every later bind compares
         * against those strings.
         */
        Date c = Calendar.getInstance().getTime();

        SimpleDateFormat df = new SimpleDateFormat("dd");
        SimpleDateFormat df1 = new SimpleDateFormat("MM");
        SimpleDateFormat df2 = new SimpleDateFormat("yyyy");
        String todaysDate = df.format(c);
        String todaysMonth = df1.format(c);
        String todaysYear = df2.format(c);

        private Context context;
        private ArrayList<Object> items;


        public CalendarAdapter(Context context, ArrayList<Object> itm) {
            this.context = context;
            this.items = itm;

        }

        /**
         * One holder serves both layouts; a view absent from the inflated layout stays null.
         */
        public class CalendarRowHolder extends RecyclerView.ViewHolder {
            TextView dateView, dayView, festivalView,monthView,muhurtView,nakshatraView,chandrodayView;
            CardView cardView;

            public CalendarRowHolder(View itemView) {
                super(itemView);
                dateView = (TextView) itemView.findViewById(R.id.txtDate);
                dayView = (TextView) itemView.findViewById(R.id.txtDay);
                festivalView = (TextView) itemView.findViewById(R.id.txtFestival);
                monthView = (TextView) itemView.findViewById(R.id.txtMonth);
                muhurtView = (TextView) itemView.findViewById(R.id.txtmuhurt);
                nakshatraView = (TextView) itemView.findViewById(R.id.txtnakshtra);
                chandrodayView = (TextView) itemView.findViewById(R.id.txtchandroday);
                cardView = (CardView) itemView.findViewById(R.id.cardText);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // A row whose event name is the literal text "null" gets view type 0; any other name
            // gives type 1.
            if (((String) ((HashMap) items.get(position)).get("hindiEventName")).equals("null")) {
                return 0;
            }
            else
            {
                return 1;
            }
        }

        @Override
        public int getItemCount() {
            // One row per list entry.
            return items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int pos) {
            View viewItem = null;

               // The value named pos here is the view type from getItemViewType: 0 inflates the
               // month row layout, 1 the muhurt row layout.
               if(pos==0) {
                    viewItem = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.calendar_festival_month_row, parent, false);
                }
                else {
                    viewItem = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.calendar_muhurt_row, parent, false);
                }
               return new CalendarRowHolder(viewItem);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Any exception while binding is caught and dropped, leaving the row bound only as far
            // as it got.
            try {

                int type = getItemViewType(position);
                CalendarRowHolder rowHolder = (CalendarRowHolder) holder;

                HashMap<String, String> eventMap = (HashMap) items.get(position);
                String date = eventMap.get("hindiDayNumber");
                String day = eventMap.get("hindiDay");
                String eventName = eventMap.get("hindiEventName");
                String month = eventMap.get("monthName");
                String ctThi=eventMap.get("chandrodayTithi");
                String muhurt=eventMap.get("muhurt");
                String nakshatra=eventMap.get("nakshtra");
                String eventType = eventMap.get("eventType");

                String date1 = eventMap.get("dayNumber");
                String month1 = eventMap.get("monthNumber");
                String year1 = eventMap.get("yearNumber");

                // Each text view is checked for null because each layout holds only some of them.
                if(rowHolder.dayView!=null)
                    rowHolder.dayView.setText(day);
                if(rowHolder.dateView!=null)
                    rowHolder.dateView.setText(date);
                if(rowHolder.festivalView!=null)
                    rowHolder.festivalView.setText(eventName);
                if(rowHolder.monthView!=null)
                    rowHolder.monthView.setText(month);
                if(rowHolder.chandrodayView!=null)
                    rowHolder.chandrodayView.setText(ctThi);
                if(rowHolder.muhurtView!=null)
                    rowHolder.muhurtView.setText(muhurt);
                if(rowHolder.nakshatraView!=null)
                    rowHolder.nakshatraView.setText(nakshatra);

                // For rows that are not rahukaal, the date is shown only when an event name
                // exists, that is, it is non-empty and not the text "null".
                if(!eventType.toLowerCase().contains("rahukaal")) {
                    if (eventName.length() >= 1 && !eventName.equals("null")) {
                        rowHolder.dateView.setVisibility(View.VISIBLE);
                    } else {
                        rowHolder.dateView.setVisibility(View.GONE);
                    }
                }
                else {
                    // For rahukaal rows, the event name line is hidden when there is no event.
                    if (eventName.length() >= 1 && !eventName.equals("null")) {
                        rowHolder.festivalView.setVisibility(View.VISIBLE);
                    } else {
                        rowHolder.festivalView.setVisibility(View.GONE);
                    }
                    // Day, month and year are compared, as zero-padded strings in the same form as
                    // the dd, MM and yyyy formats.
                    if (date1.equals(todaysDate) && month1.equals(todaysMonth) && todaysYear.equals(year1)) {
                        rowHolder.cardView.setCardBackgroundColor(context.getColor(R.color.selectedvrat));
                    } else {
                        // White is set explicitly because holders are recycled, and a reused card
                        // would otherwise keep today's highlight.
                        rowHolder.cardView.setCardBackgroundColor(context.getColor(R.color.white));

                    }
                }

            } catch (Exception e) {
            }
        }
    }
}
