/*
 * Builds the popup marker shown when a point on an MPAndroidChart line chart is highlighted,
 * listing up to five selected series with each one's value at that point. setData must be called
 * first: it copies the time labels, the full per-series line data and the selected series into the
 * marker's own lists, and isMember chooses whether members or bank outlets are shown. On each
 * highlight, refreshContent turns the entry's x into an index into times and hides all five rows.
 * It then fills one row per selected series by finding that series by name and the point whose
 * createTime equals the highlighted time label. getOffset then places the marker centred above the
 * point.
 */
package com.quasario.beilei.weight;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quasario.beilei.R;
import com.quasario.beilei.bean.BankMemberBean;
import com.quasario.beilei.bean.broadcast.BankOutlets;
import com.quasario.beilei.bean.statistics.BankoutletsLineChartBean;
import com.quasario.beilei.bean.statistics.MemberLineChartBean;
import com.quasario.beilei.utils.AppUtils;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import java.util.ArrayList;
import java.util.List;

public class MyMarkerView extends MarkerView {

    /**
     * X-axis labels by position: the entry's x is used as an index into this list, and the label
     * found there is also the key compared with each point's createTime.
     */
    private List<String> times = new ArrayList<>();
    /**
     * Chooses which data refreshContent reads: members and selectMembers when true, bankoutlets
     * and selectBankOutlets when false.
     */
    private boolean isMember = false;

    /**
     * Line data for every bank outlet, searched by bank name when a row is filled.
     */
    private List<BankoutletsLineChartBean> bankoutlets = new ArrayList<>();
    /**
     * Line data for every member, searched by nickname when a row is filled.
     */
    private List<MemberLineChartBean> members = new ArrayList<>();
    /**
     * Bank outlets chosen for display. Position in this list picks the row (index 0 goes to
     * layout1/tv1, index 4 to layout5/tv5), and entries from the sixth on are never shown.
     */
    private List<BankOutlets> selectBankOutlets = new ArrayList<>();
    /**
     * Members chosen for display, mapped to rows by position exactly as selectBankOutlets is.
     */
    private List<BankMemberBean> selectMembers = new ArrayList<>();

    private TextView tv_time;

    /**
     * Five row containers, one per shown series. Each refresh hides them all, then reveals only
     * the rows that have a selected item.
     */
    private LinearLayout layout1;
    private LinearLayout layout2;
    private LinearLayout layout3;
    private LinearLayout layout4;
    private LinearLayout layout5;

    /**
     * Row texts, each set to a series name followed by its value at the highlighted time.
     */
    private TextView tv1;
    private TextView tv2;
    private TextView tv3;
    private TextView tv4;
    private TextView tv5;

    /**
     * Looks up every child view once from the inflated layout, which must contain tv_time, layout1
     * to layout5 and tv1 to tv5. If an id is missing, findViewById returns null, and the later
     * calls on that view throw inside refreshContent's try block.
     */
    public MyMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);

        tv_time = findViewById(R.id.tv_time);

        layout1 = findViewById(R.id.layout1);
        layout2 = findViewById(R.id.layout2);
        layout3 = findViewById(R.id.layout3);
        layout4 = findViewById(R.id.layout4);
        layout5 = findViewById(R.id.layout5);

        tv1 = findViewById(R.id.tv1);
        tv2 = findViewById(R.id.tv2);
        tv3 = findViewById(R.id.tv3);
        tv4 = findViewById(R.id.tv4);
        tv5 = findViewById(R.id.tv5);
    }

    /**
     * Replaces all stored state with the given lists. Clearing and then using addAll gives the
     * marker its own lists, so a caller who later adds or removes items does not change them,
     * though the elements themselves are shared. A null argument makes addAll throw. The time
     * labels and the createTime values in the line data must use the same text, or no point will
     * ever match.
     */
    public void setData(boolean isMember,List<String> time,List<BankoutletsLineChartBean> bankoutlets,List<MemberLineChartBean> members,List<BankOutlets> selectBankOutlets,List<BankMemberBean> selectMembers) {
        this.isMember = isMember;
        times.clear();
        times.addAll(time);
        this.bankoutlets.clear();
        this.bankoutlets.addAll(bankoutlets);
        this.members.clear();
        this.members.addAll(members);
        this.selectBankOutlets.clear();
        this.selectBankOutlets.addAll(selectBankOutlets);
        this.selectMembers.clear();
        this.selectMembers.addAll(selectMembers);
    }

    /**
     * Called by the chart each time a point is highlighted, before the marker is drawn. All the
     * work up to the super call sits in one try block, so a failure anywhere (for example an index
     * past the end of times) stops filling the rows, and whatever was set before that point stays
     * on screen.
     */
    @Override
    public void refreshContent(Entry e, Highlight highlight) {

        try {
            // The cast truncates toward zero, so x = 2.0 and x = 2.9 both give index 2. The
            // chart's x values are therefore expected to be positions in times.
            int index = (int) e.getX();

            tv_time.setText(times.get(index) + "");
            // All rows are hidden first so that rows left over from an earlier, larger selection
            // do not stay visible.
            layout1.setVisibility(View.GONE);
            layout2.setVisibility(View.GONE);
            layout3.setVisibility(View.GONE);
            layout4.setVisibility(View.GONE);
            layout5.setVisibility(View.GONE);

            // Member mode. The bank-outlet branch below follows the same steps, using bank names
            // and network lines instead.
            if (isMember) {
                for (int i = 0; i < selectMembers.size(); i++) {
                    // Each i from 0 to 4 has its own copy of the same lookup, differing only in
                    // which row and text view it fills.
                    if (i == 0) {
                        layout1.setVisibility(View.VISIBLE);
                        // The row text starts with the nickname. A value is appended for every
                        // entry in members that has this nickname, so two members sharing a name
                        // give two values, and no match leaves the bare name.
                        String string = selectMembers.get(i).getNickName();
                        for (int j = 0; j < members.size(); j++) {
                            if (selectMembers.get(i).getNickName().equals(members.get(j).getNickName())) {
                                // A member whose line data is null adds nothing, not even 0.
                                if (members.get(j).getUserBrokenLines() != null) {
                                    boolean isMatch = false;
                                    for (int k = 0; k < members.get(j).getUserBrokenLines().size(); k++) {
                                        // The point's createTime must equal the highlighted label
                                        // exactly, and the first matching point wins. Example:
                                        // with times = ["06-01", "06-02"] and index 1, member A
                                        // with points at 06-01 (finishNum 3) and 06-02 (finishNum
                                        // 7) gives "A " followed by formatNum(7).
                                        if (members.get(j).getUserBrokenLines().get(k).getCreateTime().equals(times.get(index))) {
                                            isMatch = true;
                                            string += (" " + AppUtils.INSTANCE.formatNum(members.get(j).getUserBrokenLines().get(k).getFinishNum()));
                                            break;
                                        }
                                    }
                                    // A line with no point at this time shows the series as 0
                                    // rather than leaving the value out.
                                    if (!isMatch) {
                                        string += " 0";
                                    }
                                }
                            }
                        }
                        tv1.setText(string);
                    }else if (i == 1) {
                        layout2.setVisibility(View.VISIBLE);
                        String string = selectMembers.get(i).getNickName();
                        for (int j = 0; j < members.size(); j++) {
                            if (selectMembers.get(i).getNickName().equals(members.get(j).getNickName())) {
                                if (members.get(j).getUserBrokenLines() != null) {
                                    boolean isMatch = false;
                                    for (int k = 0; k < members.get(j).getUserBrokenLines().size(); k++) {
                                        if (members.get(j).getUserBrokenLines().get(k).getCreateTime().equals(times.get(index))) {
                                            isMatch = true;
                                            string += (" " + AppUtils.INSTANCE.formatNum(members.get(j).getUserBrokenLines().get(k).getFinishNum()));
                                            break;
                                        }
                                    }
                                    if (!isMatch) {
                                        string += " 0";
                                    }
                                }
                            }
                        }
                        tv2.setText(string);
                    }else if (i == 2) {
                        layout3.setVisibility(View.VISIBLE);
                        String string = selectMembers.get(i).getNickName();
                        for (int j = 0; j < members.size(); j++) {
                            if (selectMembers.get(i).getNickName().equals(members.get(j).getNickName())) {
                                if (members.get(j).getUserBrokenLines() != null) {
                                    boolean isMatch = false;
                                    for (int k = 0; k < members.get(j).getUserBrokenLines().size(); k++) {
                                        if (members.get(j).getUserBrokenLines().get(k).getCreateTime().equals(times.get(index))) {
                                            isMatch = true;
                                            string += (" " + AppUtils.INSTANCE.formatNum(members.get(j).getUserBrokenLines().get(k).getFinishNum()));
                                            break;
                                        }
                                    }
                                    if (!isMatch) {
                                        string += " 0";
                                    }
                                }
                            }
                        }
                        tv3.setText(string);
                    }else if (i == 3) {
                        layout4.setVisibility(View.VISIBLE);
                        String string = selectMembers.get(i).getNickName();
                        for (int j = 0; j < members.size(); j++) {
                            if (selectMembers.get(i).getNickName().equals(members.get(j).getNickName())) {
                                if (members.get(j).getUserBrokenLines() != null) {
                                    boolean isMatch = false;
                                    for (int k = 0; k < members.get(j).getUserBrokenLines().size(); k++) {
                                        if (members.get(j).getUserBrokenLines().get(k).getCreateTime().equals(times.get(index))) {
                                            isMatch = true;
                                            string += (" " + AppUtils.INSTANCE.formatNum(members.get(j).getUserBrokenLines().get(k).getFinishNum()));
                                            break;
                                        }
                                    }
                                    if (!isMatch) {
                                        string += " 0";
                                    }
                                }
                            }
                        }
                        tv4.setText(string);
                    }else if (i == 4) {
                        layout5.setVisibility(View.VISIBLE);
                        String string = selectMembers.get(i).getNickName();
                        for (int j = 0; j < members.size(); j++) {
                            if (selectMembers.get(i).getNickName().equals(members.get(j).getNickName())) {
                                if (members.get(j).getUserBrokenLines() != null) {
                                    boolean isMatch = false;
                                    for (int k = 0; k < members.get(j).getUserBrokenLines().size(); k++) {
                                        if (members.get(j).getUserBrokenLines().get(k).getCreateTime().equals(times.get(index))) {
                                            isMatch = true;
                                            string += (" " + AppUtils.INSTANCE.formatNum(members.get(j).getUserBrokenLines().get(k).getFinishNum()));
                                            break;
                                        }
                                    }
                                    if (!isMatch) {
                                        string += " 0";
                                    }
                                }
                            }
                        }
                        tv5.setText(string);
                    }
                }
            } else {
                // Bank-outlet mode: selectBankOutlets fills the rows in order, each matched
                // against bankoutlets by bank name and against its networkBrokenLines by
                // createTime.
                for (int i = 0; i < selectBankOutlets.size(); i++) {
                    if (i == 0) {
                        layout1.setVisibility(View.VISIBLE);
                        String string = selectBankOutlets.get(i).getBankName();
                        for (int j = 0; j < bankoutlets.size(); j++) {
                            // Every bank outlet with this name contributes a value, in bankoutlets
                            // order.
                            if (selectBankOutlets.get(i).getBankName().equals(bankoutlets.get(j).getBankName())) {
                                // When the line data is null, the row shows only the bank name.
                                if (bankoutlets.get(j).getNetworkBrokenLines() != null) {
                                    boolean isMatch = false;
                                    for (int k = 0; k < bankoutlets.get(j).getNetworkBrokenLines().size(); k++) {
                                        if (bankoutlets.get(j).getNetworkBrokenLines().get(k).getCreateTime().equals(times.get(index))) {
                                            isMatch = true;
                                            string += (" " + AppUtils.INSTANCE.formatNum(bankoutlets.get(j).getNetworkBrokenLines().get(k).getFinishNum()));
                                            break;
                                        }
                                    }
                                    // A bank outlet with no point at this time shows 0.
                                    if (!isMatch) {
                                        string += " 0";
                                    }
                                }
                            }
                        }
                        tv1.setText(string);
                    }else if (i == 1) {
                        layout2.setVisibility(View.VISIBLE);
                        String string = selectBankOutlets.get(i).getBankName();
                        for (int j = 0; j < bankoutlets.size(); j++) {
                            if (selectBankOutlets.get(i).getBankName().equals(bankoutlets.get(j).getBankName())) {
                                if (bankoutlets.get(j).getNetworkBrokenLines() != null) {
                                    boolean isMatch = false;
                                    for (int k = 0; k < bankoutlets.get(j).getNetworkBrokenLines().size(); k++) {
                                        if (bankoutlets.get(j).getNetworkBrokenLines().get(k).getCreateTime().equals(times.get(index))) {
                                            isMatch = true;
                                            string += (" " + AppUtils.INSTANCE.formatNum(bankoutlets.get(j).getNetworkBrokenLines().get(k).getFinishNum()));
                                            break;
                                        }
                                    }
                                    if (!isMatch) {
                                        string += " 0";
                                    }
                                }
                            }
                        }
                        tv2.setText(string);
                    }else if (i == 2) {
                        // Rows 3 to 5 repeat the row 1 lookup, with only the row and text view
                        // changed.
                        layout3.setVisibility(View.VISIBLE);
                        String string = selectBankOutlets.get(i).getBankName();
                        for (int j = 0; j < bankoutlets.size(); j++) {
                            if (selectBankOutlets.get(i).getBankName().equals(bankoutlets.get(j).getBankName())) {
                                if (bankoutlets.get(j).getNetworkBrokenLines() != null) {
                                    boolean isMatch = false;
                                    for (int k = 0; k < bankoutlets.get(j).getNetworkBrokenLines().size(); k++) {
                                        if (bankoutlets.get(j).getNetworkBrokenLines().get(k).getCreateTime().equals(times.get(index))) {
                                            isMatch = true;
                                            string += (" " + AppUtils.INSTANCE.formatNum(bankoutlets.get(j).getNetworkBrokenLines().get(k).getFinishNum()));
                                            break;
                                        }
                                    }
                                    if (!isMatch) {
                                        string += " 0";
                                    }
                                }
                            }
                        }
                        tv3.setText(string);
                    }else if (i == 3) {
                        layout4.setVisibility(View.VISIBLE);
                        String string = selectBankOutlets.get(i).getBankName();
                        for (int j = 0; j < bankoutlets.size(); j++) {
                            if (selectBankOutlets.get(i).getBankName().equals(bankoutlets.get(j).getBankName())) {
                                if (bankoutlets.get(j).getNetworkBrokenLines() != null) {
                                    boolean isMatch = false;
                                    for (int k = 0; k < bankoutlets.get(j).getNetworkBrokenLines().size(); k++) {
                                        if (bankoutlets.get(j).getNetworkBrokenLines().get(k).getCreateTime().equals(times.get(index))) {
                                            isMatch = true;
                                            string += (" " + AppUtils.INSTANCE.formatNum(bankoutlets.get(j).getNetworkBrokenLines().get(k).getFinishNum()));
                                            break;
                                        }
                                    }
                                    if (!isMatch) {
                                        string += " 0";
                                    }
                                }
                            }
                        }
                        tv4.setText(string);
                    }else if (i == 4) {
                        // This is the last row, so any selected outlet past the fifth is not
                        // shown.
                        layout5.setVisibility(View.VISIBLE);
                        String string = selectBankOutlets.get(i).getBankName();
                        for (int j = 0; j < bankoutlets.size(); j++) {
                            if (selectBankOutlets.get(i).getBankName().equals(bankoutlets.get(j).getBankName())) {
                                if (bankoutlets.get(j).getNetworkBrokenLines() != null) {
                                    boolean isMatch = false;
                                    for (int k = 0; k < bankoutlets.get(j).getNetworkBrokenLines().size(); k++) {
                                        if (bankoutlets.get(j).getNetworkBrokenLines().get(k).getCreateTime().equals(times.get(index))) {
                                            isMatch = true;
                                            string += (" " + AppUtils.INSTANCE.formatNum(bankoutlets.get(j).getNetworkBrokenLines().get(k).getFinishNum()));
                                            break;
                                        }
                                    }
                                    if (!isMatch) {
                                        string += " 0";
                                    }
                                }
                            }
                        }
                        tv5.setText(string);
                    }
                }
            }
        } catch (Exception e1) {

        }

        // Runs even after a caught exception, letting MarkerView re-measure and lay out the view
        // so its size matches the current texts.
        super.refreshContent(e, highlight);
    }

    /**
     * Shifts the marker left by half its width and up by its full height, so its bottom centre
     * sits on the highlighted point. For a 200x80 marker the offset is (-100, -80), and integer
     * division drops the half pixel for odd widths.
     */
    @Override
    public MPPointF getOffset() {
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }
}
