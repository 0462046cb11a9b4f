/*
 * Logs in as the demo user, adds notices to the server store, and drives the message list through
 * its first page, a failed load-more, a successful load-more, a refresh and opening a notice's
 * detail screen. It then checks the empty view for an empty answer and for a down server. The
 * store is shared mutable state and each change to notices, failNext or down applies to the next
 * request, so the steps must run in this order.
 */
package com.selvolio.life.me;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.selvolio.life.R;
import com.selvolio.life.ServerTestCase;
import com.selvolio.life.ui.message.activity.DetailActivity;
import com.selvolio.life.ui.message.activity.MessageActivity;

import org.junit.Test;

/** System messages. */
public class MessageTest extends ServerTestCase {

    @Test
    public void pagedListRefreshMoreAndDetail() {
        loginAsDemo();
        // Nine notices, numbered 4 to 12, are added; the waits below expect 10 rows on the first
        // page and 12 after the second.
        for (int i = 4; i <= 12; i++) {
            JSONObject n = new JSONObject();
            n.put("title", "通知" + i);
            n.put("content", "<p>内容" + i + "</p>");
            // The day part runs from 14 to 22, so each time string stays a valid day of the month.
            n.put("publishTime", "2024-01-" + (10 + i) + " 08:00:00");
            server.store().notices.add(n);
        }
        MessageActivity list = start(MessageActivity.class);
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        SmartRefreshLayout refresh = list.findViewById(R.id.refresh_layout);
        waitFor("first page", () -> rv.getAdapter().getItemCount() == 10);
        // Setting failNext to 1 fails only the next request, so this load-more leaves the count at
        // 10 and the next one succeeds.
        server.store().failNext.set(1);
        refresh.autoLoadMore();
        settle(600); // the second page fails; the load-more spinner stops after 500 ms
        refresh.autoLoadMore();
        waitFor("second page", () -> rv.getAdapter().getItemCount() == 12);
        settle(600); // the load-more spinner stops after 500 ms
        // A refresh reloads from the first page, so the count drops from 12 back to 10.
        refresh.autoRefresh();
        waitFor("refreshed", () -> rv.getAdapter().getItemCount() == 10);
        assertEquals(View.GONE, list.findViewById(R.id.ll_empty).getVisibility());

        View first = row(rv, 0);
        // The top row is not one of the notices added above.
        assertEquals("系统维护通知", text(first, R.id.tv_title));
        first.performClick();
        // The click's intent is passed to start, so the detail screen reads the same extras the
        // list sent.
        Intent detail = nextStarted(list);
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        DetailActivity d = start(DetailActivity.class, detail);
        assertEquals("系统维护通知", text(d.getWindow().getDecorView(), R.id.tv_title));
        assertEquals("2024-03-15 18:00:00", text(d.getWindow().getDecorView(), R.id.tv_time));

        // The empty view must show both when the answer has no notices and when the request fails.
        server.store().notices.clear();
        list = start(MessageActivity.class);
        View empty = list.findViewById(R.id.ll_empty);
        waitFor("empty view", () -> empty.getVisibility() == View.VISIBLE);
        server.store().down = true;
        list = start(MessageActivity.class);
        View failed = list.findViewById(R.id.ll_empty);
        waitFor("empty view on failure", () -> failed.getVisibility() == View.VISIBLE);
    }
}
