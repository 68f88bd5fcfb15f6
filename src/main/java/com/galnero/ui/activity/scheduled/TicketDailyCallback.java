/*
 * Handles the reply to a daily ticket request and opens LineDetailActivity on behalf of either a
 * SchedualQueryFragment or a SchedualSearchActivity. Each constructor sets exactly one of the two
 * host fields, and host() and ticketsDayAppend() read whichever one is present. Only a successful
 * reply containing a matching entry launches the short startActivity overload. Errors, non-"0"
 * codes, null or empty data, and replies without a match all launch the long overload, which
 * passes the day string and ticketsMoney twice.
 */
package com.galnero.ui.activity.scheduled;

import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.lzy.okgo.model.Response;
import com.galnero.entity.CommuteTicketDailyBean;
import com.galnero.ui.activity.scheduled.linedetails.LineDetailActivity;
import com.selrivex.passenger.base.net.JsonCallback;

/**
 * Chooses the line detail variant from daily ticket data. A ticket for the requested day with
 * status 4 opens the plain screen; otherwise the day and ticketsMoney are passed along. Serves the
 * search tab (SchedualQueryFragment) and the search screen (SchedualSearchActivity).
 */
class TicketDailyCallback extends JsonCallback<CommuteTicketDailyBean> {
    /**
     * Exactly one of fragment and activity is non-null, fixed by the constructor used.
     */
    final SchedualQueryFragment fragment;
    final SchedualSearchActivity activity;
    final String                lineCode;
    final String                shiftId;
    final double                ticketsMoney;

    TicketDailyCallback(SchedualQueryFragment fragment, String lineCode, String shiftId, double ticketsMoney) {
        this.fragment = fragment;
        this.activity = null;
        this.lineCode = lineCode;
        this.shiftId = shiftId;
        this.ticketsMoney = ticketsMoney;
    }

    TicketDailyCallback(SchedualSearchActivity activity, String lineCode, String shiftId, double ticketsMoney) {
        this.fragment = null;
        this.activity = activity;
        this.lineCode = lineCode;
        this.shiftId = shiftId;
        this.ticketsMoney = ticketsMoney;
    }

    /**
     * Returns null once the fragment is no longer attached, in which case both callbacks return
     * without opening anything.
     */
    private FragmentActivity host() {
        return fragment != null ? fragment.getActivity() : activity;
    }

    private String ticketsDayAppend() {
        return fragment != null ? fragment.ticketsDayAppend : activity.ticketsDayAppend;
    }

    @Override
    public void onSuccess(Response<CommuteTicketDailyBean> response) {
        if (host() == null) return;
        // A non-"0" code, null data or an empty list falls back to the long overload.
        if (response == null || response.body() == null || !response.body().code.equals("0") || response.body().data == null || response.body().data.size() <= 0) {
            LineDetailActivity.startActivity(host(), lineCode, shiftId, null, true, ticketsDayAppend(), ticketsMoney, ticketsMoney);
            return;
        }
        boolean hasTicketData = false;
        // One trailing comma is stripped before comparing, e.g. "X," becomes "X"; a value without
        // a trailing comma is used as it is.
        String requestDay = ticketsDayAppend().endsWith(",") ? ticketsDayAppend().substring(0, ticketsDayAppend().length() - 1) : ticketsDayAppend();
        Log.e("测试跳转: ", "startDate=" + requestDay);

        for (int i = 0; i < response.body().data.size(); i++) {
            // The search stops at the first entry whose startDate equals the requested day and
            // whose status is 4.
            if (requestDay.equals(response.body().data.get(i).startDate) && response.body().data.get(i).status == 4) {
                hasTicketData = true;
                break;
            }
        }
        if (hasTicketData) {
            LineDetailActivity.startActivity(host(), lineCode, shiftId, null, true);
        } else {
            LineDetailActivity.startActivity(host(), lineCode, shiftId, null, true, ticketsDayAppend(), ticketsMoney, ticketsMoney);
        }
    }

    @Override
    public void onError(Response<CommuteTicketDailyBean> response) {
        if (host() == null) return;
        // A failed request opens the screen the same way as a reply with no matching entry.
        LineDetailActivity.startActivity(host(), lineCode, shiftId, null, true, ticketsDayAppend(), ticketsMoney, ticketsMoney);
    }
}
