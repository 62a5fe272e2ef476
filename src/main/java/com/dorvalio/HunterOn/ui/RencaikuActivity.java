/*
 * Lists the user's talent pools from the server, page by page, in a ListView. With src "getRencai"
 * the list becomes a single-choice picker whose header button returns the chosen Rencaiku as an
 * activity result; with no src, a tap opens RencaiDetailActivity for that item. onResume drops the
 * adapter and resets currentPage so that myTalent's callback treats the next reply as a fresh
 * first page; scrolling to the end requests currentPage + 1, and the callback appends that page.
 * list, adapter, totalCount and currentPage are shared by the scroll listener, the request
 * callback and RencaikuAdapter.
 */
package com.dorvalio.HunterOn.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvalio.HunterOn.R;
import com.dorvalio.HunterOn.beans.Rencaiku;
import com.dorvalio.HunterOn.domain.CommonResponse;
import com.dorvalio.HunterOn.parser.TalentParser;
import com.dorvalio.HunterOn.ui.app.BaseActivity;
import com.dorvalio.HunterOn.util.JsonUtil;
import com.dorvalio.HunterOn.util.MyToast;
import com.dorvalio.HunterOn.util.ToastUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 我的人才库列表；src为getRencai时用于选择一个人才并返回
 */
public class RencaikuActivity extends BaseActivity {
    private ListView lv_rencaiku;

    /**
     * Replaced by the first page and extended by later ones; RencaikuAdapter reads it directly, so
     * it must be set before the adapter is attached.
     */
    List<Rencaiku> list;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.rencaiku);
        tv_head_title.setText("我的人才库");
        // A src other than "getRencai" leaves the header button as the layout has it.
        if (src != null) {
            if ("getRencai".equals(src)) {
                btn_head_right.setVisibility(View.VISIBLE);
                btn_head_right.setBackgroundResource(R.drawable.bt_right_bg);
                btn_head_right.setText("完成");
            }
        } else {
            btn_head_right.setVisibility(View.GONE);
        }
        lv_rencaiku = (ListView) findViewById(R.id.lv_rencaiku);
        lv_rencaiku.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Rencaiku item = list.get(position);
                if (src != null) {
                    if ("getRencai".equals(src)) {
                        //单选：先取消上一个所选人才的勾选，再切换当前点击人才的勾选状态
                        if (selecteditem == null) {
                            selecteditem = item;
                            selecteditem.isSelected = !selecteditem.isSelected;
                            adapter.notifyDataSetChanged();
                        } else {
                            selecteditem.isSelected = !selecteditem.isSelected;
                            selecteditem = item;
                            selecteditem.isSelected = !selecteditem.isSelected;
                            adapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    // The item's id travels as the "id" extra, which RencaiDetailActivity reads in
                    // setUpView.
                    skipActivity(1021, "id", item.id, RencaiDetailActivity.class);
                }
            }
        });
    }

    protected void getIntentInfo() {
        super.getIntentInfo();
        src = getIntent().getStringExtra("src");
    }

    /**
     * Null when the screen is opened without a "src" extra, which selects browse mode.
     */
    String src;
    /**
     * The single picked item, or null before any tap.
     */
    Rencaiku selecteditem;

    /**
     * Nothing is set up here; loading happens in onResume.
     */
    @Override
    protected void setUpView() {
    }

    @Override
    protected void setListener() {
        btn_head_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button acts only in picker mode.
                if (src != null) {
                    if ("getRencai".equals(src)) {
                        if (selecteditem == null) {
                            ToastUtils.showShort(CTX, "您还没有选择一个人才");
                        } else {
                            //把所选人才返回给推荐候选人界面，并关闭当前页
                            Intent intent = new Intent(CTX, TuiJianHouXuan.class);
                            // The intent carries the pick as the "item" extra; its target class is
                            // not started, since the intent serves only as result data for
                            // setResult.
                            intent.putExtra("item", selecteditem);
                            setResult(Activity.RESULT_OK, intent);
                            CTX.finish();
                        }
                    }
                }
            }
        });
        lv_rencaiku.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 当不滚动时
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // 判断是否滚动到底部 (adapter is null from a resume until its reload comes back)
                    if (adapter != null && lastVisibleIndex == adapter.getCount()) {
                        // With fewer than 10 loaded items, reaching the end requests nothing more.
                        if (list.size() >= 10) {
                            if (list.size() >= totalCount) {
                                MyToast.showToast(context, "暂无更多数据");
                            } else {
                                if (isRequesting == false && (list != null)
                                        && (list.size() > 0)) {
                                    // The page number is advanced only when the next page
                                    // arrives, so a failed page is asked for again.
                                    myTalent(currentPage + 1);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Kept up to date on every scroll so that the idle check above can compare it with
                // the row count.
                lastVisibleIndex = firstVisibleItem + visibleItemCount;
            }
        });
    }

    /**
     * Last page merged into list; reset to 1 on each resume.
     */
    private int currentPage = 1;
    int lastVisibleIndex = 0;
    /**
     * Total item count reported by the first-page reply; paging stops once list reaches it.
     */
    int totalCount = 0;
    boolean isUp = false;

    @Override
    protected void onClickEvent(View view) {

    }

    @Override
    protected void onResume() {
        // Runs on first start and on each return, such as back from the detail screen, so the list
        // is rebuilt from page 1 each time.
        super.onResume();
        adapter = null;
        currentPage = 1;
        loadTalents();
    }

    protected void loadTalents() {
        myTalent(currentPage);
    }

    /**
     * 请求获得自己人才库列表信息
     */
    private void myTalent(int page) {
        // 第一页总是重新加载，只有翻页时才判断是否已无更多数据
        if (page > 1 && list != null && list.size() >= totalCount) {
            ToastUtils.showShort(CTX, "暂无更多数据");
            return;
        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("pgNumber", page + "");
        // A listTalent request; TalentParser yields a CommonResponse of Rencaiku whose totalcount
        // is text.
        super.getDataFromServer(JsonUtil.xuanshangJSON("listTalent", map),
                new TalentParser(),
                new BaseActivity.DataCallback<CommonResponse<Rencaiku>>() {
                    @Override
                    public void processData(
                            CommonResponse<Rencaiku> response,
                            boolean success) {
                        if (success) {
                            if (response != null) {
                                if (response.getState()) {
                                    // A null adapter marks this reply as a fresh first page,
                                    // whatever page was asked for.
                                    if (adapter == null) {
                                        list = response.getData();
                                        // totalcount arrives as text; a non-numeric value makes
                                        // parseInt throw NumberFormatException.
                                        totalCount = Integer
                                                .parseInt(response.totalcount);
                                        // With a zero total an adapter is still attached, so the
                                        // ListView shows the empty list, not the one it had before.
                                        if (totalCount == 0) {
                                            ToastUtils.showShort(CTX, "暂无更多信息");
                                        }
                                        if (adapter == null) {
                                            adapter = new RencaikuAdapter();
                                            lv_rencaiku.setAdapter(adapter);
                                        } else {
                                            adapter.notifyDataSetChanged();
                                        }
                                    } else {
                                        // currentPage moves only here, once the page's items are
                                        // in list.
                                        currentPage = page;
                                        list.addAll(response.getData());
                                        adapter.notifyDataSetChanged();
                                    }
                                } else {
                                    // A false state gets the network exception toast; a failed
                                    // call or a null reply gets the network error toast.
                                    MyToast.showNetExceptionToast(context);
                                }
                            } else {
                                MyToast.showNetErrorToast(context);
                            }
                        } else {
                            MyToast.showNetErrorToast(context);
                        }

                    }
                });
    }

    RencaikuAdapter adapter;

    /**
     * Reads list live, so notifyDataSetChanged shows appended pages and selection changes.
     */
    private class RencaikuAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, not talent ids.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            View row = null;
            ViewHolder holder = null;
            Rencaiku item = (Rencaiku) getItem(position);
            // A recycled row reuses its ViewHolder from the tag; only a fresh row is inflated.
            if (view == null) {
                row = RencaikuActivity.this.inflater.inflate(
                        R.layout.rencaiku_item, null);
                holder = new ViewHolder();
                holder.tv_rencaiku_1 = (TextView) row
                        .findViewById(R.id.tv_rencaiku_1);
                holder.tv_rencaiku_2 = (TextView) row
                        .findViewById(R.id.tv_rencaiku_2);
                holder.tv_rencaiku_3 = (TextView) row
                        .findViewById(R.id.tv_rencaiku_3);
                holder.cb_is_selected = (CheckBox) row.findViewById(R.id.cb_is_selected);
                row.setTag(holder);
            } else {
                row = view;
                holder = (ViewHolder) row.getTag();
            }
            holder.tv_rencaiku_1.setText(item.name);
            holder.tv_rencaiku_2.setText(item.totalCandidate);
            // Shows updateTime up to its first space; a value without a space is shown whole.
            holder.tv_rencaiku_3.setText(item.updateTime.split(" ")[0]);

            // Recycled rows keep their old checkbox state, so in picker mode the box is set
            // explicitly for each row, and otherwise it is hidden.
            if ("getRencai".equals(src)) {
                //首先显示单选框
                holder.cb_is_selected.setVisibility(View.VISIBLE);
                //然后决定单选框是点着的还是清除的

                if (item.isSelected) {
                    holder.cb_is_selected.setChecked(true);
                } else {
                    holder.cb_is_selected.setChecked(false);
                }
            } else {
                holder.cb_is_selected.setVisibility(View.GONE);
            }
            return row;
        }
    }

    /**
     * Caches one row's child views so that getView avoids repeated lookups.
     */
    private class ViewHolder {
        TextView tv_rencaiku_1;
        TextView tv_rencaiku_2;
        TextView tv_rencaiku_3;
        CheckBox cb_is_selected;
    }
}
